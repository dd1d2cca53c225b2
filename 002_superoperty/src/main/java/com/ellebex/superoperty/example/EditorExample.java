/*
 * Builds a container with three mail properties, opens the property editor pane on it and selects
 * the port in the tree. It prints the editor's path, description and current text. It then types
 * two inputs, presses save for each, and prints the stored value and the error label.
 */
package com.ellebex.superoperty.example;

import com.ellebex.superoperty.InheritanceType;
import com.ellebex.superoperty.MetaProperty;
import com.ellebex.superoperty.PropertyStringConverter;
import com.ellebex.superoperty.SuperopertyContainer;
import com.ellebex.superoperty.converter.BooleanConverter;
import com.ellebex.superoperty.converter.LongConverter;
import com.ellebex.superoperty.converter.SimpleStringConverter;
import com.ellebex.superoperty.uicomponent.BasePropertyEditorPane;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.wings.SButton;
import org.wings.SContainer;
import org.wings.SLabel;
import org.wings.STextField;

/**
 * Edits the port of a mail configuration in the property editor, as a user would: select it in
 * the tree, type a value, press save.
 */
public class EditorExample {

	public static void main(final String[] args) {
		SuperopertyContainer container = new SuperopertyContainer();
		define(container, "/mail/host", SimpleStringConverter.class, null, "Host des Mail-Servers", "localhost");
		// "1..65535" bounds the port; the second input below, 70000, lies above it.
		MetaProperty port = define(container, "/mail/port", LongConverter.class, "1..65535", "Port des Mail-Servers", "25");
		// "on" is an accepted boolean spelling, which the converter normalises to "true".
		define(container, "/mail/enabled", BooleanConverter.class, null, "Mails versenden", "on");

		BasePropertyEditorPane pane = new BasePropertyEditorPane(container);
		TreeModel model = pane.getTree().getModel();
		// Takes the root's first child as the /mail branch, the only top-level one defined here.
		Object mail = model.getChild(model.getRoot(), 0);
		// The leaves under /mail sort by path, so the port comes last.
		Object portNode = model.getChild(mail, model.getChildCount(mail) - 1);
		pane.getTree().addSelectionPath(new TreePath(new Object[] {model.getRoot(), mail, portNode}));

		// The editor's parts are found by name and cast to the types this example expects.
		SContainer editor = (SContainer) pane.getComponent("prop-editor");
		System.out.println(((SLabel) editor.getComponent("property-path")).getText() + " ("
				+ ((SLabel) editor.getComponent("editor-description")).getText() + "): "
				+ ((STextField) editor.getComponent("editor-component")).getText());
		for (String input : new String[] {" 587 ", "70000"}) {
			((STextField) editor.getComponent("editor-component")).setText(input);
			((SButton) editor.getComponent("editor-save-button")).doClick();
			// The stored value is read back from the container rather than from the text field,
			// showing what the save actually kept.
			System.out.println("typed '" + input + "': stored " + container.getBaseProperty(port).getStringValue()
					+ ", error '" + ((SLabel) editor.getComponent("editor-save-error")).getText() + "'");
		}
	}

	/**
	 * Defines an overridable meta property and its base value, returning the meta so the caller
	 * can look the property up later.
	 */
	private static MetaProperty define(final SuperopertyContainer container, final String name, final Class<? extends PropertyStringConverter> converter,
			final String config, final String description, final String value) {
		MetaProperty meta = container.getOrCreateMetaProperty(name, converter, config, description, InheritanceType.OVERRIDABLE);
		container.getOrCreateProperty(meta, value);
		return meta;
	}
}
