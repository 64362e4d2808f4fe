/*
 * A tree node for one error. The tree shows kuerzel as its label, and get_error_message returns
 * the full text. Both are set only in the constructor.
 */
package bar.stundenplan;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * error message
 */
public final class D_Fehlermeldung extends DefaultMutableTreeNode {

    private final String kuerzel;
    private final String error_message;

    public D_Fehlermeldung(String p_kuerzel, String p_error_message) {
        this.kuerzel = p_kuerzel;
        this.error_message = p_error_message;
    }

    public String get_error_message() {
        return error_message;
    }

    @Override
    public String toString() {
        return kuerzel;
    }

}
