package com.ellebex.superoperty.editor;

import org.wings.SComponent;

/**
 * Builds the edit component for the values of one converter and reads the edited string back.
 */
public interface UIEditorFactory {

	/** A short text telling the user what to enter. */
	String getUserHint();

	/** Creates a component showing the given string value. */
	SComponent createEditComponent(String value);

	/** The string value entered in a component made by {@link #createEditComponent(String)}. */
	String extractEditedValue(SComponent component);
}
