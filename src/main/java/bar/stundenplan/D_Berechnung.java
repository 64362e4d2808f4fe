/*
 * Stores one solver run: its id, a status code from Config, the elapsed milliseconds, and the day
 * and hour counts. All fields are final. toString gives the tree label, and equality and hashing
 * go by id alone.
 */
package bar.stundenplan;

/**
 * Ergebnis einer Berechnung: Status, Laufzeit, Tage und Stunden
 */
public final class D_Berechnung {
    final int id;
    final int status;
    final long millis;
    final int max_t;
    final int max_s;

    D_Berechnung(int id,
                 int p_status,
                 long p_millis,
                 final int p_max_t,
                 final int p_max_s) {
        this.id = id;
        this.status = p_status;
        this.millis = p_millis;

        this.max_t = p_max_t;
        this.max_s = p_max_s;
    }

    @Override
    public String toString() {
        // Id 3, SAT, 65000 ms gives "Nr.3 (SAT) (1 min 5 sek)". UNKNOWN gives "Nr.3 (...)" with no
        // time. Any other status code shows "(...)" followed by a time.
        String sStatus = " (...)";
        if (status == Config.SOLVER_SAT) sStatus = " (SAT)";
        if (status == Config.SOLVER_UNSAT) sStatus = " (UNSAT)";
        String sTime = "";
        if (status != Config.SOLVER_UNKNOWN) sTime = " (" + ConfigHTML.millisToString(millis) + ")";
        return "Nr." + id + "" + sStatus + "" + sTime;
    }

    @Override
    public int hashCode() {
        // Only id counts here, so two runs with the same id but different status or time are equal
        // and collide in hash sets.
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        D_Berechnung other = (D_Berechnung) obj;
        if (id != other.id) return false;
        return true;
    }
}
