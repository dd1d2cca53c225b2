// Stand-in for wingS (org.wings), which no registry serves here: keeps state, renders nothing.
package org.wings.tree;

import org.wings.SComponent;
import org.wings.SLabel;
import org.wings.STree;

public class SDefaultTreeCellRenderer extends SLabel {
    public SComponent getTreeCellRendererComponent(STree tree, Object value, boolean selected,
            boolean expanded, boolean leaf, int row, boolean hasFocus) {
        setText(String.valueOf(value));
        return this;
    }
}
