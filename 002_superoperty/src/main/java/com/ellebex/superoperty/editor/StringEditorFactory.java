package com.ellebex.superoperty.editor;

import org.wings.SComponent;
import org.wings.STextField;

/**
 * Edits the value in a text field; a maximum length of -1 means no limit.
 */
public class StringEditorFactory implements UIEditorFactory {

	private final String _hint;
	private final int _maxLength;

	public StringEditorFactory(final String hint, final int maxLength) {
		_hint = hint;
		_maxLength = maxLength;
	}

	public String getUserHint() {
		return _hint;
	}

	public SComponent createEditComponent(final String value) {
		STextField field = new STextField(value);
		field.setMaxColumns(_maxLength);
		return field;
	}

	public String extractEditedValue(final SComponent component) {
		return ((STextField) component).getText();
	}
}
