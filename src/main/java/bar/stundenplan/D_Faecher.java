/*
 * A tree node whose label counts the wrapped RowMap's entries, read on each toString call.
 */
package bar.stundenplan;

/**
 * Knoten für die Fächer
 */
public final class D_Faecher {
    private final RowMap<D_Fach> map_fa;

    public D_Faecher(RowMap<D_Fach> p_map) {
        map_fa = p_map;
    }

    @Override
    public String toString() {
        return "Fächer (" + map_fa.size() + ")";
    }
}
