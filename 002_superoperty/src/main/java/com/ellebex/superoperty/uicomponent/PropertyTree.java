/*
 * Tree view for a PropertyTreeModel with single selection, a custom cell renderer and a button
 * that toggles between expanding everything and collapsing all but the path to the selection.
 * Clicking a folder node toggles its expansion and then drops its selection. ensureSelected
 * changes the selection with _inModifySelection set, and every listener added through
 * addTreeSelectionListener is wrapped so that it ignores events while that flag is set.
 */
package com.ellebex.superoperty.uicomponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.wings.SButton;
import org.wings.SIcon;
import org.wings.SResourceIcon;
import org.wings.STree;
import org.wings.tree.SDefaultTreeSelectionModel;
import org.wings.tree.STreeSelectionModel;

class PropertyTree extends STree {


	private static final long serialVersionUID = 1L;
	private static final SIcon ARROW_DOWN = new SResourceIcon("org/wings/icons/ArrowDown.gif");
	private static final SIcon ARROW_RIGHT = new SResourceIcon("org/wings/icons/ArrowRight.gif");
	private static final String AUSKLAPP = " alle ausklappen";
	private static final String UNSELEINKLAPP = " unselektierte einklappen";
	
	private final SButton _expander;
	/**
	 * True means the last click expanded everything; the button's icon and text then offer the
	 * opposite action.
	 */
	private boolean _expandToggle;

	private boolean _inModifySelection = false;

	public PropertyTree(final TreeModel treeModel) {
		super(treeModel);
		setNodeIndentDepth(16);
		
		STreeSelectionModel single = new SDefaultTreeSelectionModel();
		single.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		setSelectionModel(single);
		
		setCellRenderer(new PropertyTreeCellRenderer());
		
		_expander = new SButton(AUSKLAPP);
		_expander.setIcon(ARROW_RIGHT);
		_expandToggle = false;
		
		_expander.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						_expandToggle = !_expandToggle;

						
						expandAll(_expandToggle);
            //root muss aber immer noch aufgeklappt sein
						if (!_expandToggle) {
						  expandRow(new TreePath(treeModel.getRoot()));
	            // After collapsing everything, the rows down to the selected node's parent are
	            // reopened so the selection stays visible.
	            TreePath selPath = getSelectionPath();
	            if (selPath != null) {
	              expandUpTo(selPath.getParentPath());
	            }
						  
						}
						_expander.setIcon(_expandToggle ? ARROW_DOWN : ARROW_RIGHT);
						_expander.setText(_expandToggle ? UNSELEINKLAPP : AUSKLAPP);
						
					}	
				}
		);
		
		// Registered through the overridden addTreeSelectionListener, so this listener is also
		// muted while ensureSelected runs.
		addTreeSelectionListener(
				new TreeSelectionListener() {
					public void valueChanged(TreeSelectionEvent e) {
						PropertyTreeModel.Node node = (PropertyTreeModel.Node)e.getPath().getLastPathComponent();
						// Only nodes with kids count as folders; leaves stay selected for the
						// editor panel.
						if (node.getKidCount() != 0) {
							toggleFolderExpansion(e.getPath());
						}
					}
				}
		);
	}

	public SButton getExpanderButton() {
		return _expander;
	}

	private void toggleFolderExpansion(TreePath path) {
		if (isExpanded(path)) {
			collapseRow(path);
		} else {
			expandRow(path);
		}
		
		ensureSelected(path, false);
	}

	public void addTreeSelectionListener(final TreeSelectionListener listener) {
		super.addTreeSelectionListener(
				new TreeSelectionListener() {
					public void valueChanged(TreeSelectionEvent e) {
						if (_inModifySelection) {
							return;
						}
						
						listener.valueChanged(e);
					}
				}
		);
	}

	/**
	 * Returns early when the path is already in the requested state. The finally block resets the
	 * flag even if the selection change throws, so later events are not muted for good.
	 */
	public void ensureSelected(TreePath path, boolean requestSelected) {
		if (isPathSelected(path) == requestSelected) {
			return;
		}
		try {
			_inModifySelection = true;
			if (requestSelected) {
				addSelectionPath(path);
			} else {
				removeSelectionPath(path);
			}
		} finally {
			_inModifySelection = false;
		}
	}

	/**
	 * Expands from the top down: the recursion reaches the root first and then expands each level
	 * on the way back. getParentPath yields null above the root, which ends the recursion.
	 */
	private void expandUpTo(TreePath path)
  {
		if (path == null) { 
		  return; 
		}
		
		if (path.getPathCount() != 0) {
			expandUpTo(path.getParentPath());
		}

    expandRow(path);
  }

	private void expandAll(boolean expand) {
		TreeModel treeModel = getModel();
		Object root = treeModel.getRoot();
		TreePath rootPath = new TreePath(root);
		expandAll(rootPath, treeModel, expand);
	}
	
  /**
   * Post-order walk: children are handled before their parent, so when collapsing, inner rows
   * close before the row that contains them.
   */
  private void expandAll(TreePath parentPath, TreeModel treeModel, boolean expand) {
  	Object parentNode = parentPath.getLastPathComponent();
  	int kids = treeModel.getChildCount(parentNode);
  	for (int i = 0; i < kids; i++) {
  	  Object child = treeModel.getChild(parentNode, i);
  	  TreePath subPath = parentPath.pathByAddingChild(child);
  	  expandAll(subPath, treeModel, expand);
  	}
  	if (expand) {
  	  expandRow(parentPath);
  	} else {
  	  collapseRow(parentPath);
  	}
  }
}
