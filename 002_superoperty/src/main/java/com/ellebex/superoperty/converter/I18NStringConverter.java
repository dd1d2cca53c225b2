/*
 * A string converter with no length limits that accepts null by default.
 */
package com.ellebex.superoperty.converter;

public class I18NStringConverter extends SimpleStringConverter{
	public I18NStringConverter() {
		super(-1, -1, true);
	}

	protected I18NStringConverter(int minLen, int maxLen, boolean mayBeNull) {
		super(minLen, maxLen, mayBeNull);
	}
    
}
