// Stand-in for wingS (org.wings), which no registry serves here: keeps state, renders nothing.
package org.wings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import org.wings.tree.SDefaultTreeCellRenderer;
import org.wings.tree.SDefaultTreeSelectionModel;
import org.wings.tree.STreeSelectionModel;

/** Keeps expanded paths and the selection; selection changes reach the tree's listeners. */
public class STree extends SComponent {
    private final TreeModel model;
    private final Set<TreePath> expanded = new HashSet<>();
    private final List<TreeSelectionListener> listeners = new ArrayList<>();
    private STreeSelectionModel selectionModel;

    public STree(TreeModel model) {
        this.model = model;
        setSelectionModel(new SDefaultTreeSelectionModel());
    }

    public TreeModel getModel() { return model; }

    public void setSelectionModel(STreeSelectionModel selectionModel) {
        this.selectionModel = selectionModel;
        selectionModel.addTreeSelectionListener(e -> listeners.forEach(l -> l.valueChanged(e)));
    }

    public void addTreeSelectionListener(TreeSelectionListener listener) { listeners.add(listener); }
    public void addSelectionPath(TreePath path) { selectionModel.addSelectionPath(path); }
    public void removeSelectionPath(TreePath path) { selectionModel.removeSelectionPath(path); }
    public boolean isPathSelected(TreePath path) { return selectionModel.isPathSelected(path); }
    public TreePath getSelectionPath() { return selectionModel.getSelectionPath(); }

    public void expandRow(TreePath path) { expanded.add(path); }
    public void collapseRow(TreePath path) { expanded.remove(path); }
    public boolean isExpanded(TreePath path) { return expanded.contains(path); }

    /** Rendering only: nothing to keep while nothing renders. */
    public void setNodeIndentDepth(int depth) {}
    /**
     * The renderer is dropped in this stub, unlike wingS, where STree keeps it and uses it to draw
     * each node.
     */
    public void setCellRenderer(SDefaultTreeCellRenderer renderer) {}
}
