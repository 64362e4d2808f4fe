/*
 * A tree node that wraps a RowMap of runs and carries fifteen switches. Each switch is named after
 * a constraint group it turns off. The label reports the map's size at the moment toString is
 * called. D_Berechnungen_SAT copies the switches when it is built, so they must be set before
 * that.
 */
package bar.stundenplan;

/**
 * Liste der Berechnungen mit den deaktivierten Bedingungen
 */
public final class D_Berechnungen {
    final int id;
    private final RowMap<D_Berechnung> map_be;

    /**
     * Every switch starts false, so a new instance turns nothing off until the fields are set.
     */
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

    public D_Berechnungen(int id,
                          RowMap<D_Berechnung> p_map_be) {
        this.id = id;
        map_be = p_map_be;
    }

    @Override
    public String toString() {
        // The count is read on every call, so the label follows any change to the wrapped map.
        return "Berechnungen (" + map_be.size() + ")";
    }
}
