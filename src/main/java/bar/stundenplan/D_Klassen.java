/*
 * A tree node for the classes. It keeps a mutable id and plan string, and its label counts the
 * wrapped RowMap's entries, for example "Klassen (8)".
 */
package bar.stundenplan;

/**
 * Knoten für die Klassen
 */
public final class D_Klassen {
    int id;
    String plan;

    private final RowMap<D_Klasse> map_kl;

    public D_Klassen(int id, String plan, RowMap<D_Klasse> p_map) {
        this.id = id;
        this.plan = plan;
        map_kl = p_map;
    }

    @Override
    public String toString() {
        return "Klassen (" + map_kl.size() + ")";
    }

}
