package com.ellebex.superoperty;

import com.ellebex.superoperty.event.SuperopertyChangeListener;

/**
 * Container for the default values of a meta-property. These values are set within the
 * {@link SuperopertyContainer}. They cannot be cleared, meaning they always have a value.
 * 
 * A base-property is the "default" property, its own properties cannot be overriden, this
 * class should be final.
 */
public final class  BaseProperty implements Property {
	private final MetaProperty _metaProperty;
	private volatile String _stringValue;
	private volatile Object _value;
	private final SuperopertyChangeSupport _changeSupport;
	private int _version = 0;

	public BaseProperty(MetaProperty metaProperty) {
		this._metaProperty = metaProperty;
		_changeSupport = new SuperopertyChangeSupport();
	}

	/**
	 * Base properties are always part of the default domain.
	 * @see com.ellebex.superoperty.Property#getDomain()
	 */
	public String getDomain() {
		return null;
	}
	
	public int getVersion() {
		return _version;
	}

	/**
	 * Base properties do not have a parent.
	 */
	public Property getParentProperty() {
		return null;
	}
	
	public MetaProperty getMetaProperty() {
		return _metaProperty;
	}
	
	/**
	 * Base properties do not have a domain, so this always returns {@code true}.
	 * @see com.ellebex.superoperty.Property#isValueInherited()
	 */
	public boolean isValueInherited() {
		return true;
	}

	/**
	 * Base properties must always have a value, they cannot be cleared.
	 * @see com.ellebex.superoperty.Property#clearLocalValue()
	 */
	public void clearLocalValue() {
		throw new UnsupportedOperationException("cannot clear a base property");
	}

	public Object getValue() {
		// Checked on every read, so an abstract base value can be set but never read.
		if(_metaProperty.getInheritance() == InheritanceType.ABSTRACT) {
			throw new AbstractPropertyAccessException(_metaProperty, "This property is abstract and must be overridden; cannot access the base property");
		}
		return _value;
	}

	public void setValue(Object value) throws IllegalArgumentException {
		// The lock makes snapshot, update, version step and firing one unit; listeners run while
		// it is held.
		synchronized(this) {
			String oldString = _stringValue;
			Object oldValue = _value;
			PropertyStringConverter converter = _metaProperty.getConverter();
			// Conversion runs before any field is assigned, so a ClassCastException leaves both
			// values untouched.
			this._stringValue = converter.convertFromObject(value);
			this._value = value;
			_version++;
			// The version is raised before firing so listeners see the new number; it is taken
			// back when the string value is unchanged, since only string changes count.
			if(!_changeSupport.fireIfValueChanged(this, null, oldString, oldValue, _stringValue, _value)) {
				_version--;
			}
		}
	}


	public String getStringValue() {
		return _stringValue;
	}

	public void setStringValue(String value) throws IllegalArgumentException {
		synchronized(this) {
			String oldString = _stringValue;
			Object oldValue = _value;
			PropertyStringConverter converter = _metaProperty.getConverter();
			// An invalid string throws here, before any field is changed; the normalized string is
			// what gets stored.
			String newValue = converter.checkValid(value);
			this._value = converter.convertToObject(newValue);
			this._stringValue = newValue;
			_version++;
			if(!_changeSupport.fireIfValueChanged(this, null, oldString, oldValue, _stringValue, _value)) {
				_version--;
			}
		}
	}
	
	public void addSuperopertyChangeListener(SuperopertyChangeListener listener) {
		_changeSupport.addSuperopertyChangeListener(listener);
	}
	
	public void removeSuperopertyChangeListener(SuperopertyChangeListener listener) {
		_changeSupport.removeSuperopertyChangeListener(listener);
	}
}
