/*
 * Renders one class's solved timetable as HTML. It writes a heading, fills a string grid
 * [hour][day][week] from the class's courses, and hands the grid to ConfigHTML.toHtmlTable to
 * append the table.
 */
package bar.stundenplan;

import java.util.LinkedList;

/**
 * Klasse in der Lösung, erzeugt die HTML-Ausgabe ihres Plans
 */
public class D_Klasse_SOL {
    final int id;
    final String kuerzel;

    final LinkedList<D_Kurs_SOL> myKu = new LinkedList<D_Kurs_SOL>();

    public D_Klasse_SOL(int id, String kuerzel) {
        this.id = id;
        this.kuerzel = kuerzel;
    }



    void erzeuge_ausgabe(LinkedList<String> html,
                         final int MAX_W, final int MAX_T, final int MAX_S) {

        html.addLast("<h2>Klasse: " + kuerzel + "</h2>");

        // The [s][t][w] order is the one toHtmlTable reads. toHtmlTable also reads week indexes 0
        // and 1, so MAX_W must be at least 2.
        String[][][] planS = new String[MAX_S][MAX_T][MAX_W];

        for (int w = 0; w < MAX_W; w++) {
            for (int t = 0; t < MAX_T; t++) {
                for (int s = 0; s < MAX_S; s++) {

                    planS[s][t][w] = "";
                    String sKopplung = "";
                    String sKurse = "";

                    // Each course with a lesson in this slot adds its cell text and a line break.
                    // Only the first coupling found becomes the bold heading, because sKopplung is
                    // no longer empty after that. Course A in coupling K1 plus course B gives
                    // "<b>K1</b><br>" followed by A's and B's lines.
                    for (D_Kurs_SOL ku_sol : myKu) {
                        if (ku_sol.hat_unterricht(w, t, s)) {
                            sKurse += ku_sol.get_zelle_kl(w, t, s) + "<br>";
                            for (D_Kopplung_SOL ko_sol : ku_sol.myKo) {
                                if (sKopplung.isEmpty()) sKopplung = "<b>" + ko_sol.kuerzel + "</b><br>";
                            }
                        } // hat_unterricht
                    } // myKu

                    // The heading goes before the course lines. A slot without lessons stays "",
                    // and toHtmlTable shows it as "-----" only when the other week differs.
                    planS[s][t][w] += sKopplung;
                    planS[s][t][w] += sKurse;

                } // for S
            } // for T
        } // for W

        ConfigHTML.toHtmlTable(MAX_S, MAX_T, MAX_W, planS, html);
    }
}
