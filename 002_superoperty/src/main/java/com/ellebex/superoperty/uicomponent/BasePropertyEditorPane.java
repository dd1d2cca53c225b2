/*
 * Assembles the base-property editing page: a PropertyTree over a PropertyTreeModel of the
 * container's viewable base properties sits beside a BaseEditorPanel. Selecting a tree node hands
 * that node's property to the panel. The tree and the panel share one AuthorizationAdapter, so the
 * tree's filter and the panel's rights come from the same source. The shorter constructors load
 * the page and editor templates from the classpath and use a SimpleAuthorizationAdapter built with
 * true.
 */
package com.ellebex.superoperty.uicomponent;

import com.ellebex.superoperty.Property;
import com.ellebex.superoperty.SuperopertyContainer;

import java.io.IOException;
import java.net.URL;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.wings.SButton;
import org.wings.SLabel;
import org.wings.SPanel;
import org.wings.STemplateLayout;
import org.wings.STree;

public class BasePropertyEditorPane extends SPanel {

	private static final long serialVersionUID = 1L;
	
	private final PropertyTree _tree;

	public BasePropertyEditorPane(SuperopertyContainer container, final AuthorizationAdapter auth,
						 STemplateLayout pageLayout, STemplateLayout editorLayout) {
		super(pageLayout);
		
		_tree = new PropertyTree(new PropertyTreeModel(container, auth));
		
		final BaseEditorPanel editorPanel = new BaseEditorPanel(editorLayout, auth);
		_tree.addTreeSelectionListener(
				new TreeSelectionListener() {
					public void valueChanged(TreeSelectionEvent e) {
						// Folder nodes have no property, so the panel is hidden for them. For a
						// property node the selection is forced back on through ensureSelected,
						// whose flag keeps this change from re-entering the listeners.
						PropertyTreeModel.Node node = (PropertyTreeModel.Node)e.getPath().getLastPathComponent();
						Property property = node.getProperty();
						
						editorPanel.setProperty(property);

						if (property != null) {
							// keep selection on editable items
							_tree.ensureSelected(e.getPath(), true);
						}

					}
				
				}
		);
		
		add(new SLabel("Konfigurationseinstellungen"), "prop-header");
		add(_tree, "prop-tree");
		add(_tree.getExpanderButton(), "prop-tree-unfoldbutton");
		add(editorPanel, "prop-editor");
	}
	
	public BasePropertyEditorPane(SuperopertyContainer container, AuthorizationAdapter auth) {
		this(container, auth,
			 createTemplateLayout("PropertyPane.html"), createTemplateLayout("BaseEditorPanel.html"));
	}
	
	public BasePropertyEditorPane(SuperopertyContainer container) {
		this(container, new SimpleAuthorizationAdapter(true));
	}
	
	public STree getTree() {
		return _tree;
	}
	public SButton getExpanderButton() {
		return _tree.getExpanderButton();
	}

	/**
	 * Resolves the template by name through the class loader; a runtime or I/O failure while
	 * loading turns into an IllegalStateException.
	 */
	private static STemplateLayout createTemplateLayout(String templateName) {
		try {
			URL resource = BasePropertyEditorPane.class.getClassLoader().getResource(
					templateName);
			return new STemplateLayout(resource);
		} catch (RuntimeException e1) {
			throw new IllegalStateException(e1);
		} catch (IOException e1) {
			throw new IllegalStateException(e1);
		}
	}

}
