/*
 * Fixed display strings: the application title and the labels for the sum and minimum rows and
 * columns of a plan.
 */
package bar.stundenplan;

/**
 * Titel der Applikation
 */
public class ConfigS {

    private static final String TITLE_DATE = "(2021_01_09a)";
    private static final String TITLE_MAIL = "(kontakt@schule.example)";
    /**
     * The title is built once, at class initialisation, from the fixed name and the two private
     * parts, joined by spaces.
     */
    public static final String TITLE = "bar_stundenplanung " + TITLE_DATE + " " + TITLE_MAIL;

    final static String LABEL_PLAN_SPALTE = "Spaltensummen";
    final static String LABEL_PLAN_ZEILE = "Zeilensummen";

    final static String LABEL_PLANV_SPALTE = "Minimalwerte je Spalte";
    final static String LABEL_PLANV_ZEILE = "Minimalwerte je Zeile";
}
