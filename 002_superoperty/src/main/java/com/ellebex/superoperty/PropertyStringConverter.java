package com.ellebex.superoperty;

import com.ellebex.superoperty.editor.UIEditorFactory;

/**
 * Converts strings to objects for a defined property value type.
 */
public interface PropertyStringConverter {

	/**
	 * Sets the configuration which will be passed in for every property and
	 * must not be locked.
	 * 
	 * @param configuration
	 *            the configuration for the property this converter is used for.
	 * @throws IllegalArgumentException if cannot be interpreted.
	 */
	void setConfiguration(String configuration) throws IllegalArgumentException;

	/**
	 * Tries to convert and verifies a string, based on the configuration.
	 * Should return a normalized version of the string if possible, because
	 * empty strings will override other values.
	 * 
	 * @param value
	 *            the string to verify
	 * @return the normalized version of the string-value
	 * @throws IllegalArgumentException
	 *             if the string cannot be converted to an object with this
	 *             configuration.
	 */
	String checkValid(String value) throws IllegalArgumentException;

	/**
	 * Converts a string into a real object.
	 * 
	 * @param string
	 *            the value to convert
	 * @return the converted object, or {@code null} if the string cannot be
	 *         converted.
	 */
	Object convertToObject(String string);

	/**
	 * Converts an object into a valid string representation;
	 * @param object
	 *            to convert
	 * @return the normalized string-value
	 * @throws ClassCastException
	 *             if the object cannot be converted
	 */
	String convertFromObject(Object object) throws ClassCastException;
	
	/**
	 * If this PropertyStringConverter can provide an editor for its values
	 * it must return it's associated factory here.
	 */
	UIEditorFactory getEditorFactory();
}
