/*
 * Builds HTML timetables and formats durations. toHtmlTable appends a bordered table line by line
 * into a caller-supplied list. The first row has one two-column header per weekday. Then each hour
 * gets a row in which every day shows either one merged cell or two cells, one per week.
 * millisToString turns a millisecond count into hours, minutes and seconds for status labels.
 */
package bar.stundenplan;

import java.util.LinkedList;

/**
 * Configuration Stundenplanung
 */
public class ConfigHTML {

    /**
     * Wochentage für die Tabellenköpfe
     */
    static final String[] WOCHENTAG = {"Montag", "Dienstag", "Mittwoch", "Donnerstag", "Freitag", "Samstag", "Sonntag"};

    /**
     * HTML Stundenplan erzeugen
     */
    static void toHtmlTable(final int MAX_S,
                            final int MAX_T,
                            final int MAX_W,
                            final String[][][] planS,
                            LinkedList<String> html) {


        // The hour column takes 9%, and each day takes 18% split into two 9% halves; five days
        // give 9 + 5*18 = 99%. The fixed layout keeps these widths whatever the cell content.
        String styleTable = "style=\"width: 100%; table-layout:fixed; border: 1px solid black; border-collapse: collapse;\"";
        String sStyle1 = "style=\"width:9%; border: 1px solid black;border-collapse: collapse;\"";
        String sStyle2 = "style=\"width:18%; border: 1px solid black;border-collapse: collapse;\" colspan=\"2\"";
        String sTD1 = "<td " + sStyle1 + ">";
        String sTD2 = "<td " + sStyle2 + ">";
        String sTH1 = "<th " + sStyle1 + ">";
        String sTH2 = "<th " + sStyle2 + ">";
        String sTR = "<tr>";

        html.addLast("<table " + styleTable + ">");

        html.addLast(sTR);
        String header = sTH1 + "Stunde</th>";
        // MAX_T indexes WOCHENTAG, so a value above 7 throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < MAX_T; i++) {
            header = header + sTH2 + WOCHENTAG[i] + "</th>";
        }
        html.addLast(header);
        html.addLast("</tr>");

        for (int s = 0; s < MAX_S; s++) {
            html.addLast(sTR);
            html.addLast(sTD1 + (s + 1) + ". </td>");
            for (int t = 0; t < MAX_T; t++) {
                // planS is indexed [hour][day][week], and only week indexes 0 and 1 are read,
                // whatever MAX_W is. Entries must not be null. Equal entries share one cell.
                // Otherwise blank entries are replaced by "-----" in the caller's array itself.
                if (planS[s][t][0].equals(planS[s][t][1])) {
                    html.addLast(sTD2 + planS[s][t][0] + "</td>"); // einheitlicher Planstring
                } else {
                    if (planS[s][t][0].trim().isEmpty()) planS[s][t][0] = "-----";
                    if (planS[s][t][1].trim().isEmpty()) planS[s][t][1] = "-----";
                    html.addLast(sTD1 + planS[s][t][0] + "</td>"); // current plan
                    html.addLast(sTD1 + planS[s][t][1] + "</td>"); // current plan
                }
            }
            html.addLast("</tr>");
        }

        html.addLast("</table>");
    }

    static String millisToString(long millis) {
        // For 3723500 ms: 3723 s whole, so 3 sek, 2 min, 1 std, giving "1 std 2 min 3 sek". The
        // leftover milliseconds are dropped, and hours never wrap.
        long iSek = (millis / 1000) % 60;
        long iMin = ((millis / 1000) / 60) % 60;
        long iStd = ((millis / 1000) / 60) / 60;

        // A zero part becomes a single space, so a zero middle part leaves extra inner spaces:
        // 3603000 ms gives "1 std  3 sek". When all parts are zero, the result is "0 sek".
        String sStd = iStd == 0 ? " " : iStd == 1 ? " 1 std" : " " + iStd + " std";
        String sMin = iMin == 0 ? " " : iMin == 1 ? " 1 min" : " " + iMin + " min";
        String sSek = iSek == 0 ? " " : iSek == 1 ? " 1 sek" : " " + iSek + " sek";
        String sMillis = sStd + sMin + sSek;
        if (sMillis.isBlank()) sMillis = " 0 sek";
        return sMillis.trim();
    }
}
