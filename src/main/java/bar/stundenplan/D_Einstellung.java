/*
 * A tree leaf whose label is exactly the kuerzel given to the constructor.
 */
package bar.stundenplan;

/**
 * Einzelne Einstellung
 */
public final class D_Einstellung {
    private final String kuerzel;

    public D_Einstellung(String kuerzel) {
        this.kuerzel = kuerzel;
    }

    @Override
    public String toString() {
        return kuerzel;
    }
}
