/*
 * Shows the value as a check box and reads it back as a lowercase string.
 */
package com.ellebex.superoperty.editor;

import org.wings.SCheckBox;
import org.wings.SComponent;

/**
 * Edits "true" or "false" in a check box.
 */
public class BooleanEditorFactory implements UIEditorFactory {

	public String getUserHint() {
		return "Ja oder nein";
	}

	public SComponent createEditComponent(final String value) {
		SCheckBox box = new SCheckBox();
		// Only exactly "true" checks the box; null, "TRUE" or "on" leave it clear.
		box.setSelected("true".equals(value));
		return box;
	}

	public String extractEditedValue(final SComponent component) {
		return ((SCheckBox) component).isSelected() ? "true" : "false";
	}
}
