/*
 * A subject in a solution. Its id, kuerzel and display name are fixed at construction. Its myKu
 * list of D_Kurs_SOL starts empty, and this class never fills it.
 */
package bar.stundenplan;

import java.util.LinkedList;

/**
 * Fach in der Lösung mit seinen Kursen
 */
public class D_Fach_SOL {
    final int id;
    final String kuerzel;
    final String anzeigename;
    final LinkedList<D_Kurs_SOL> myKu = new LinkedList<>();

    public D_Fach_SOL(int id,
                      String kuerzel,
                      String anzeigename) {
        this.id = id;
        this.kuerzel = kuerzel;
        this.anzeigename = anzeigename;
    }

}
