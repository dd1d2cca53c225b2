package com.ellebex.superoperty;

import com.ellebex.superoperty.event.SuperopertyChangeListener;

/**
 * The value-accessor interface for the frontend and backend. Normal usage:
 * 
 * property.setValue(doubleObject) double result =
 * (double)property.getValue();
 * 
 * property.setStringValue("someDouble") String field =
 * property.getStringValue();
 * 
 * No exceptions for non-existing values are thrown, {@code null} is returned
 * instead.
 */
public interface Property {

	/** A reference to the descriptive part of this property. */
	MetaProperty getMetaProperty();

	/**
	 * Returns the value from the parent property. Returns {@code null} for the
	 * {@link BaseProperty}.
	 */
	Property getParentProperty();

	/**
	 * The domain of this property. {@code null} for the {@link BaseProperty}.
	 */
	String getDomain();

	/**
	 * Does this property inherit it's value from another property. Always true
	 * for properties with a {@code null} domain.
	 */
	boolean isValueInherited();
	
	/**
	 * Property version can be used by potential observers to quickly
	 * determine if they need to fire events or perform other actions.
	 * Default implementations increment this number every time
	 * value or string value of this property changes.
	 * But it is up to the implementation to decide what to return here
	 * and when to increment. 
	 */
	int getVersion();

	/**
	 * Clears the local value of the property in the domain. The property then
	 * can be accessed through {@link #getParentProperty()}.
	 * 
	 * @throws UnsupportedOperationException
	 *             in a {@link BaseProperty}. You cannot clear properties that
	 *             does not inherit.
	 */
	void clearLocalValue() throws UnsupportedOperationException;

	/**
	 * Returns the value. Best casted to the type defined by the
	 * {@link MetaProperty}, but no strong link will remain.
	 * 
	 * @throws AbstractPropertyAccessException
	 *             in a {@link BaseProperty}, if the inheritance type is
	 *             {@link InheritanceType#ABSTRACT}. An abstract property must
	 *             be overridden and does not have a default value.
	 */
	Object getValue();

	/**
	 * Sets the value, overwriting the string-value as well. The object must be
	 * castable to the type defined by the {@link MetaProperty}, but no strong
	 * link will remain.
	 * 
	 * @throws IllegalArgumentException
	 *             if the object is invalid.
	 */
	void setValue(Object value) throws IllegalArgumentException;
	
	/**
	 * Returns the value as string. If no value defined, {@code null} is returned.
	 */
	String getStringValue();
	
	/**
	 * Sets the string-value and overwrites the value. If the string-value cannot be validated,
	 * an IllegalArgumentException is thrown.
	 * @throws IllegalArgumentException if the string cannot be validated.
	 */
	void setStringValue(String value) throws IllegalArgumentException;
	
	/**
	 * Adds the listener to the nearest-ancestor-property.
	 * This could even be the base property.
	 * Results in one call of {@link SuperopertyChangeListener#superopertyChange(SuperopertyChangeEvent)}
	 * for every change in every ancestor domain.
	 */
	void addSuperopertyChangeListener(SuperopertyChangeListener listener);
	
	/**
	 * Tries to remove a listener from the nearest ancestor-property.
	 */
	void removeSuperopertyChangeListener(SuperopertyChangeListener listener);
	
}
