package bar.stundenplan;

/**
 * Knoten für die Einstellungen
 */
public final class D_Einstellungen {

    @Override
    public String toString() {
        // Fixed label, because this node holds no data.
        return "Einstellungen";
    }
}
