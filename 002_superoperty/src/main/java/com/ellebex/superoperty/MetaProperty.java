/*
 * Holds the descriptive settings of one named property: its converter class, converter instance
 * and configuration, its description and its inheritance type. The container fills these through
 * the package-private setters. After lockValues, every setter call throws IllegalStateException
 * via assertNotFixed. Equality and hash code use the name alone, so two instances with the same
 * name act as one key in the container's base-property map.
 */
package com.ellebex.superoperty;

public final class MetaProperty {
	/**
	 * Access to the properties of this class is not synchronized.
	 * Changing them is disabled once this MetaProperty
	 * has been locked via {@link #lockValues()}.
	 */
	private final String _name;
	private String _converterConfiguration;
	private Class<?> _converterClass;
	private PropertyStringConverter _converter;
	private String _description;
	private InheritanceType _inheritance;
	private boolean _isFixed;
	
	public MetaProperty(String name) {
		this._name = name;
		this._isFixed = false;
	}
	
	public String getName() {
		return _name;
	}
	
	/**
	 * One-way: nothing resets the flag, so a locked instance stays unchangeable.
	 */
	void lockValues() {
		_isFixed = true;
	}
	
	public boolean isFinallyDefined() {
		return _isFixed;
	}
	
	public PropertyStringConverter getConverter() {
		return _converter;
	}
	
	void setInheritance(InheritanceType inheritance) {
		assertNotFixed();
		this._inheritance = inheritance;
	}
	
	public InheritanceType getInheritance() {
		return _inheritance;
	}

	/**
	 * Returns if the values changed.
	 * Throws an IllegalArgumentException if the converter cannot be instantiated
	 * or configured.
	 * @throws IllegalArgumentException
	 */
	boolean setAndCheckConverterClass(Class<?> converterClazz, String converterConfig) {
		assertNotFixed();
		// The class is compared by identity and the configuration by a null-aware string
		// comparison. The same class with configs null and null, or "a" and "a", returns false and
		// keeps the current converter instance.
		if(converterClazz == this._converterClass && stringEqual(converterConfig, _converterConfiguration)) {
			return false;
		}
		try {
			// The new converter is built with its no-argument constructor and configured before
			// any field is assigned, so a failure in either step leaves the previous class,
			// converter and configuration in place. A RuntimeException from setConfiguration is
			// rewrapped as IllegalArgumentException too.
			PropertyStringConverter converter = (PropertyStringConverter) converterClazz.newInstance();
			converter.setConfiguration(converterConfig);
			this._converterClass = converterClazz;
			this._converter = converter;
			this._converterConfiguration = converterConfig;
			return true;
		} catch(RuntimeException | InstantiationException | IllegalAccessException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private boolean stringEqual(String first, String second) {
		if(first == second) {
			return true;
		}
		if(first != null && first.equals(second)) {
			return true;
		}
		return false;
	}
	
	public Class<?> getConverterClass() {
		return _converterClass;
	}

	void setConverterConfiguration(String converterConfiguration) {
		assertNotFixed();
		_converter.setConfiguration(converterConfiguration);
		this._converterConfiguration = converterConfiguration;
	}
	
	public String getConverterConfiguration() {
		return _converterConfiguration;
	}

	void setDescription(String desc) {
		assertNotFixed();
		this._description = desc;
	}

	public String getDescription() {
		return _description;
	}

	private void assertNotFixed() {
		if(_isFixed) {
			throw new IllegalStateException(getName() + ": cannot change already fixed MetaProperty");
		}
	}

	public String toString() {
		return _name;
	}

	public boolean equals(Object other) {
		if(other instanceof MetaProperty) {
			return ((MetaProperty)other)._name.equals(this._name);
		}
		return false;
	}

	public int hashCode() {
		return _name.hashCode();
	}
}
