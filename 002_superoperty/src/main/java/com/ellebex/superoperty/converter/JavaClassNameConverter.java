/*
 * Validates strings that name a loadable Java class, optionally requiring the class to be
 * assignable to a configured type. The stored value is the loaded class's own name.
 */
package com.ellebex.superoperty.converter;

import com.ellebex.superoperty.editor.StringEditorFactory;
import com.ellebex.superoperty.editor.UIEditorFactory;

/**
 * Converts Strings to Java Class Names. The named class must be loadable and,
 * if configured, assignable to the configured target class.
 *
 */
public class JavaClassNameConverter extends SimpleStringConverter {

	/**
	 * When null, any loadable class is accepted.
	 */
	private Class<?> _assignableTarget;
	
	public JavaClassNameConverter() {
		// Accepts 0 to 512 characters and rejects null.
		super(0, 512, false);
	}
	
	@Override
	public void setConfiguration(String config)
			throws IllegalArgumentException {
		// A null or empty config clears any earlier target type.
		if (config != null && config.length() > 0) {		
			try {
				_assignableTarget = Class.forName(config);			
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException("Konfiguration falsch: " + e);
			}
		} else {
			_assignableTarget = null;
		}
	}
	
	@Override
	public String checkValid(String storeString)
			throws IllegalArgumentException {
		// The length check runs on the untrimmed text, so surrounding spaces count toward the 512
		// limit.
		super.checkValid(storeString);
		storeString = storeString.trim();
		Class<?> aClass = null;
		try {
			// Class.forName also initialises the class, so its static initialisers run during
			// validation.
			aClass = Class.forName(storeString);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("Eine Klasse mit Namen '" + storeString + "' kann nicht geladen werden");
		}
		if (_assignableTarget != null && ! _assignableTarget.isAssignableFrom(aClass)) {
			throw new IllegalArgumentException("Die Klasse '" + storeString + "' ist '" + _assignableTarget + "' nicht zuweisbar");
		}				
		// Returns the name reported by the loaded class, which is the trimmed input.
		return aClass.getName();
	}
	
	@Override
	protected UIEditorFactory createEditorFactory() {
		String msg = "Java Klasse";
		if (_assignableTarget != null) {
			msg += ", zuweisbar zu " + _assignableTarget.getName();
		}
		return new StringEditorFactory(msg, _maxLength);
	}

	
		
}
