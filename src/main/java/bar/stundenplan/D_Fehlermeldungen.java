/*
 * The parent node for error entries. The label counts current children, and click_clear_all
 * removes every child, so afterwards the label reads 0.
 */
package bar.stundenplan;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * list of error messages
 */
public final class D_Fehlermeldungen extends DefaultMutableTreeNode {

    public D_Fehlermeldungen() {
    }

    @Override
    public String toString() {
        return "Fehlermeldungen (" + getChildCount() + ")";
    }

    void click_clear_all() {
        removeAllChildren();
    }
}
