/*
 * Holds settings and helpers shared across the program. Fonts are scaled to the screen once, when
 * the class loads. Two solver paths are stored per user through Java Preferences. Helpers fill
 * Swing combo boxes, set a font on a whole component tree, size and centre a frame, and find the
 * lowest unused id. Integer and string constants hold solver status codes, hour position rules,
 * sort orders and plan symbols, which other classes compare against.
 */
package bar.stundenplan;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.util.Random;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.swing.JComboBox;
import javax.swing.JFrame;

/**
 * Configuration Stundenplanung
 */
public class Config {
    /**
     * The node is keyed by the fully qualified class name, so stored paths are kept per
     * operating-system user and survive restarts.
     */
    private static final Preferences prefs = Preferences.userRoot().node(Config.class.getName());
    // die Fonts sollen hier zentral erzeugt werden und je nach Auflösung angepasst werden
    static Font FONT_HEADER = new Font("SansSerif", Font.BOLD, 18);
    /**
     * The static block below sets these fonts. Their size is the shorter screen side divided by 70
     * and truncated: a 1920x1080 screen gives 1080/70 = 15.4, so 15 pt.
     */
    static Font FONT_NORMAL_SANS;
    static Font FONT_NORMAL_MONO;
    static Font FONT_NORMAL_HEADER;

    static {
        // This runs only once, at class load, so a later change of resolution does not resize
        // these fonts.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        double width = screenSize.getWidth();
        double height = screenSize.getHeight();
        FONT_NORMAL_SANS = new Font("SansSerif", Font.PLAIN, (int) (Math.min(width, height) / 70));
        FONT_NORMAL_MONO = new Font("Monospaced", Font.PLAIN, (int) (Math.min(width, height) / 70));
        FONT_NORMAL_HEADER = new Font("Dialog", Font.BOLD, (int) (Math.min(width, height) / 70));
    }

    public static void main(String[] args) {
        Random rnd = new Random();
        System.out.println("" + rnd.nextLong());
    }

    /**
     * If the path was never set, the prompt text comes back instead. Callers can tell it apart
     * from a real path only by comparing strings.
     */
    public static String get_solver_crypto_pfad() {
        return prefs.get("cryptominisat_pfad", "Bitte den Pfad auswählen...");
    }

    static String get_solver_speicher_pfad() {
        return prefs.get("speicher_pfad", "Bitte den Pfad auswählen...");
    }

    /**
     * The value goes into the Preferences node under the same key the getter reads. The
     * Preferences API may write it to its backing store later rather than at once.
     */
    public static void set_solver_crypto_pfad(String pfad) {
        prefs.put("cryptominisat_pfad", pfad);
    }

    static void set_solver_speicher_pfad(String pfad) {
        prefs.put("speicher_pfad", pfad);
    }

    /**
     * get first free id
     */
    static int get_first_empty_id(Set<Integer> keySet) throws Exception {
        // The scan runs upward from 1 and returns the smallest positive id not in the set: {1,2,4}
        // gives 3. Zero, negative numbers and ids above 10000 are never returned. If 1..10000 are
        // all taken, the method throws.
        for (int id = 1; id <= 10000; id++) { // arbiträr eine Maximalzahl definiert
            if (!keySet.contains(id)) return id;
        }
        throw new Exception("get_first_empty_id konnte keine ID finden.");
    }

    /**
     * fügt alle Elemente einer comboBox hinzu
     */
    static void add_items(JComboBox<String> cb, boolean select_empty, int min, int max) {
        // Clearing first keeps repeated calls from piling up entries. Index 0 is always the empty
        // string, so number i sits at index i - min + 1: min 1, max 5 gives "", "1" … "5". If min
        // > max, only the empty item is left.
        cb.removeAllItems();
        cb.addItem("");
        for (int i = min; i <= max; i++) {
            cb.addItem("" + i);
        }
        if (select_empty) cb.setSelectedIndex(0);
    }

    /**
     * fügt die Elemente ++ .. +- .. -+ .. -- einer comboBox hinzu
     */
    static void add_items_plan_inner(JComboBox<String> cb, boolean select_empty) {
        // The resulting index order is 0 "", 1 "++", 2 "--", 3 "+-", 4 "-+". Code that maps
        // indexes to symbols must follow this order.
        cb.removeAllItems();
        cb.addItem("");
        cb.addItem(PLAN_P_P);
        cb.addItem(PLAN_M_M);
        cb.addItem(PLAN_P_M);
        cb.addItem(PLAN_M_P);
        if (select_empty) cb.setSelectedIndex(0);
    }

    /**
     * JFileChooser formatieren für Schriftart
     */
    static void setFileChooserFont(Component[] comp, Font font) {
        // The walk is depth-first: a container's children get the font before the container
        // itself. An exception from setFont is swallowed, so one failing component does not stop
        // the rest.
        for (int x = 0; x < comp.length; x++) {
            if (comp[x] instanceof Container) setFileChooserFont(((Container) comp[x]).getComponents(), font);
            try {
                comp[x].setFont(font);
            } catch (Exception e) {
                // Fehler beim Setzen der Schrift werden ignoriert
            }
        }
    }

    /**
     * frame centered and proportional to the screen
     */
    static void screen_center(JFrame frame, double percent) {
        // The size is a fraction of the screen: percent 0.8 on 1920x1080 gives 1536x864, placed at
        // (192,108). The centring reads the frame's actual size after setSize.
        Dimension dim1 = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dim2 = new Dimension((int) (dim1.width * percent), (int) (dim1.height * percent));
        frame.setSize(dim2);
        int x = (int) ((dim1.getWidth() - frame.getWidth()) / 2);
        int y = (int) ((dim1.getHeight() - frame.getHeight()) / 2);
        frame.setLocation(x, y);
    }

    final static int STUNDEN_TYP_N = 1;
    final static int STUNDEN_TYP_D = 2;
    final static int STUNDEN_TYP_X = 3;

    /**
     * D_Berechnung.toString turns SAT and UNSAT into labels, and it shows a run time only when the
     * status is not UNKNOWN.
     */
    final static int SOLVER_SAT = 1;
    final static int SOLVER_UNSAT = -1;
    final static int SOLVER_UNKNOWN = 0;

    /**
     * add_items_plan_inner offers these four symbols in a combo box.
     */
    static final String PLAN_P_P = "++";

    static final String PLAN_P_M = "+-";

    static final String PLAN_M_P = "-+";

    static final String PLAN_M_M = "--";

    /**
     * D_Klasse_SAT posts a position constraint for a lesson only when its lage_kl differs from
     * EGAL (0).
     */
    static final int STUNDEN_LAGE_EGAL = 0;
    static final int STUNDEN_LAGE_AM_ANFANG = 1;
    static final int STUNDEN_LAGE_NICHT_AM_ANFANG = 2;
    static final int STUNDEN_LAGE_AM_ENDE = 3;
    static final int STUNDEN_LAGE_NICHT_AM_ENDE = 4;
    static final int STUNDEN_LAGE_AM_RAND = 5;
    static final int STUNDEN_LAGE_NICHT_AM_RAND = 6;

    static final int KURSE_SORTIEREN_NACH_KL_FA_LE = 0;
    static final int KURSE_SORTIEREN_NACH_KL_LE_FA = 1;
    static final int KURSE_SORTIEREN_NACH_LE_KL_FA = 2;
    static final int KURSE_SORTIEREN_NACH_LE_FA_KL = 3;
    static final int KURSE_SORTIEREN_NACH_FA_KL_LE = 4;
    static final int KURSE_SORTIEREN_NACH_FA_LE_KL = 5;
}
