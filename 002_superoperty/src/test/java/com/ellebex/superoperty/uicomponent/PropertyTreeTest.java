/*
 * Builds the property tree model over containers of string properties and checks three things: the
 * shape of the tree, the cell text, and how selection and the expander button open and close
 * folders. A property path such as /b/y/z becomes folders b and y with the leaf z. The helpers
 * walk the model by child names, so the tests can address nodes without knowing the order of the
 * children. The model is filtered by the authorization adapter, lists folders before leaves, and
 * hides /junit even though the adapter allows it.
 */
package com.ellebex.superoperty.uicomponent;

import static org.assertj.core.api.Assertions.assertThat;

import com.ellebex.superoperty.InheritanceType;
import com.ellebex.superoperty.SuperopertyContainer;
import com.ellebex.superoperty.converter.SimpleStringConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

class PropertyTreeTest {

	/**
	 * Every property gets the same 11-character value, so the renderer test can see it cut short.
	 */
	static SuperopertyContainer container(String... names) {
		SuperopertyContainer container = new SuperopertyContainer();
		for (String name : names) {
			container.getOrCreateProperty(container.getOrCreateMetaProperty(name, SimpleStringConverter.class, null, null, InheritanceType.OVERRIDABLE), "abcdefghijk");
		}
		return container;
	}

	/** The path from the root through the children of the given names. */
	static TreePath path(TreeModel model, String... names) {
		TreePath path = new TreePath(model.getRoot());
		for (String name : names) {
			Object parent = path.getLastPathComponent();
			int i = 0;
			// The name must be a child of parent, because the loop stops only on a match.
			while (!((PropertyTreeModel.Node) model.getChild(parent, i)).getName().equals(name)) {
				i++;
			}
			path = path.pathByAddingChild(model.getChild(parent, i));
		}
		return path;
	}

	/**
	 * Writes a node's name followed by the bracketed list of its children's shapes. For example,
	 * folder y holding leaf z gives y[z], and a leaf alone gives just its name.
	 */
	private static String shape(TreeModel model, Object node) {
		List<String> kids = new ArrayList<>();
		for (int i = 0; i < model.getChildCount(node); i++) {
			kids.add(shape(model, model.getChild(node, i)));
		}
		return ((PropertyTreeModel.Node) node).getName() + (kids.isEmpty() ? "" : kids.toString());
	}

	@Test
	void treeShowsVisiblePropertiesUnderFoldersWithFoldersFirst() {
		SuperopertyContainer container = container("/a", "/b/x", "/b/y/z", "/d/w", "/hidden/h", "/junit/t");
		PropertyTreeModel model = new PropertyTreeModel(container, new SimpleAuthorizationAdapter(true) {
			public boolean mayViewBaseProperty(String path) {
				return !path.startsWith("/hidden");
			}
		});
		// /hidden is dropped by the adapter. Under b, folder y comes before leaf x, and folders b
		// and d come before leaf a.
		assertThat(shape(model, model.getRoot())).isEqualTo("Properties[b[y[z], x], d[w], a]");

		PropertyTreeCellRenderer renderer = new PropertyTreeCellRenderer();
		// A leaf shows its value in brackets, cut to its first nine characters followed by "...";
		// a folder shows only its name.
		assertThat(renderer.createStringValue((PropertyTreeModel.Node) path(model, "b", "x").getLastPathComponent())).isEqualTo("x [ abcdefghi... ]");
		assertThat(renderer.createStringValue((PropertyTreeModel.Node) path(model, "b").getLastPathComponent())).isEqualTo("b");
	}

	@Test
	void foldersToggleOnSelectionAndTheExpanderTogglesAll() {
		PropertyTreeModel model = new PropertyTreeModel(container("/b/x", "/b/y/z", "/d/w"), new SimpleAuthorizationAdapter(true));
		PropertyTree tree = new PropertyTree(model);
		TreePath d = path(model, "d");
		// Selecting a folder toggles it open or shut and does not leave it selected, so selecting
		// d twice opens it and then closes it.
		tree.addSelectionPath(d);
		assertThat(tree.isExpanded(d)).isTrue();
		assertThat(tree.isPathSelected(d)).isFalse();
		tree.addSelectionPath(d);
		assertThat(tree.isExpanded(d)).isFalse();

		tree.addSelectionPath(path(model, "b", "x"));
		// With leaf x selected, the first click opens every folder and relabels the button. The
		// second click closes the folders off the selected path, so root and b stay open while y
		// and d close.
		tree.getExpanderButton().doClick();
		assertThat(tree.isExpanded(path(model, "b", "y"))).isTrue();
		assertThat(tree.getExpanderButton().getText()).isEqualTo(" unselektierte einklappen");
		tree.getExpanderButton().doClick();
		assertThat(Stream.of(path(model), path(model, "b"), path(model, "b", "y"), d).map(tree::isExpanded))
				.containsExactly(true, true, false, false);
	}
}
