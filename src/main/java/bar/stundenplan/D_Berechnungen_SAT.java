/*
 * The solver-side counterpart of a D_Berechnungen. It takes a snapshot of the fifteen switches
 * when built and keeps an id that alone decides equality and hashing. Its cnf_pre and cnf_post
 * hooks take a SatWrapper, the same shape as in D_Klasse_SAT, but their bodies are empty, so
 * calling them adds no variables or clauses.
 */
package bar.stundenplan;

/**
 * Data SAT
 */
public class D_Berechnungen_SAT {
    final int id;
    boolean deaktiviere_le_freie_tage;
    boolean deaktiviere_le_erst_ab_stunde;
    boolean deaktiviere_le_nur_bis_stunde;
    boolean deaktiviere_le_springstunden_tag;
    boolean deaktiviere_le_springstunden_woche;
    boolean deaktiviere_le_tagesstundenpraesenz;
    boolean deaktiviere_le_min_stunden_pro_tag;
    boolean deaktiviere_le_max_stunden_in_folge;
    boolean deaktiviere_le_plan_spalte_min;
    boolean deaktiviere_le_plan_spalte_max;
    boolean deaktiviere_le_plan_zeile_min;
    boolean deaktiviere_le_plan_zeile_max;
    boolean deaktiviere_le_plan_zeile_min_ab;
    boolean deaktiviere_le_plan_zeile_max_ab;
    boolean deaktiviere_le_plan_zellen;

    /**
     * Each switch is copied by value, so later changes to bea do not reach this object; build it
     * only after bea is configured. A null bea throws NullPointerException at the first read.
     */
    public D_Berechnungen_SAT(int id,
                              D_Berechnungen bea) {
        this.id = id;
        deaktiviere_le_freie_tage = bea.deaktiviere_le_freie_tage;
        deaktiviere_le_erst_ab_stunde = bea.deaktiviere_le_erst_ab_stunde;
        deaktiviere_le_nur_bis_stunde = bea.deaktiviere_le_nur_bis_stunde;
        deaktiviere_le_springstunden_tag = bea.deaktiviere_le_springstunden_tag;
        deaktiviere_le_springstunden_woche = bea.deaktiviere_le_springstunden_woche;
        deaktiviere_le_tagesstundenpraesenz = bea.deaktiviere_le_tagesstundenpraesenz;
        deaktiviere_le_min_stunden_pro_tag = bea.deaktiviere_le_min_stunden_pro_tag;
        deaktiviere_le_max_stunden_in_folge = bea.deaktiviere_le_max_stunden_in_folge;
        deaktiviere_le_plan_spalte_min = bea.deaktiviere_le_plan_spalte_min;
        deaktiviere_le_plan_spalte_max = bea.deaktiviere_le_plan_spalte_max;
        deaktiviere_le_plan_zeile_min = bea.deaktiviere_le_plan_zeile_min;
        deaktiviere_le_plan_zeile_max = bea.deaktiviere_le_plan_zeile_max;
        deaktiviere_le_plan_zeile_min_ab = bea.deaktiviere_le_plan_zeile_min_ab;
        deaktiviere_le_plan_zeile_max_ab = bea.deaktiviere_le_plan_zeile_max_ab;
        deaktiviere_le_plan_zellen = bea.deaktiviere_le_plan_zellen;
    }

    /**
     * The body is empty: nothing is allocated or constrained on the SatWrapper.
     */
    void cnf_pre(SatWrapper sw) {
    }

    void cnf_post(SatWrapper sw) {
    }

    @Override
    public int hashCode() {
        // Identity depends only on id, so two snapshots with the same id but different switches
        // are equal.
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        D_Berechnungen_SAT other = (D_Berechnungen_SAT) obj;
        if (id != other.id) return false;
        return true;
    }
}
