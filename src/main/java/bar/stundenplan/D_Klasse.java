/*
 * A teaching group in the input model. Its id, kuerzel and plan string are fixed. It also has a
 * stunden counter, a list of couplings and a map of courses keyed by id. toString shows the
 * counter with " ws", for example "5a (28 ws)". Equality and hashing use the id alone, so the
 * other fields may change without affecting map or set membership.
 */
package bar.stundenplan;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Unterrichtsgruppe: Klassenverband, Jahrgang, exercisegroup, ...
 */
public final class D_Klasse {
    final int id;
    final String kuerzel;
    /**
     * The counter starts at 0 and is not final, so outside code can change it. toString reads it
     * on every call.
     */
    int stunden;
    final LinkedList<D_Kopplung> list_ko;

    final String plan;
    /**
     * The map starts empty and is final; its contents can still change, but the map itself is
     * never replaced.
     */
    final HashMap<Integer, D_Kurs> mapKu = new HashMap<>();

    public D_Klasse(int p_id,
                    String p_kuerzel,
                    String plan) {
        this.id = p_id;
        this.kuerzel = p_kuerzel;
        this.stunden = 0;
        this.list_ko = new LinkedList<>(); // kopplungen
        this.plan = plan;
    }

    @Override
    public String toString() {
        return kuerzel + " (" + stunden + " ws)";
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        D_Klasse other = (D_Klasse) obj;
        if (id != other.id) return false;
        return true;
    }
}
