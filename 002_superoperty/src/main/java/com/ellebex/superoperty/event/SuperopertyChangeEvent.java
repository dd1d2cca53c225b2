package com.ellebex.superoperty.event;

import com.ellebex.superoperty.Property;

/**
 * <p>A SuperopertyChangeEvent represents a change in a {@link SuperopertyContainer}.</p>
 * 
 * <ul>
 * <li>the Domain the change took place in</li>
 * <li>the type of change</li>
 * <li>the source Property (change can also apply to other Properties through inheritance)</li>
 * <li>old Value as String (may both be null if change type == ADDED)</li>
 * <li>old Value as Object (may both be null if change type == ADDED)</li>
 * <li>new Value as String (may both be null if change type == REMOVED)</li>
 * <li>new Value as Object (may both be null if change type == REMOVED)</li>
 * </ul>
 * 
 *
 */
public class SuperopertyChangeEvent {
	
	/**
	 * All fields are final and set once in the constructor, so an event never changes after
	 * creation. The referenced values are held as passed in.
	 */
	private final Property _source;
	private final ChangeType _type;
	private final String _oldStringValue;
	private final Object _oldValue;
	
	private final String _newStringValue;
	private final Object _newValue;
	
	private final String _domain;
	
	/**
	 * <p>Create a new SuperopertyChangeEvent.</p>
	 * 
	 * @param source the source Property (change can also apply to other Properties through inheritance)
	 * @param type The type of change
	 * @param domain The Domain the change took place in
	 * @param oldStringValue old Value as String (may both be null if change type == ADDED)
	 * @param oldValue old Value as Object (may both be null if change type == ADDED)
	 * @param newStringValue new Value as String (may both be null if change type == REMOVED)
	 * @param newValue new Value as Object (may both be null if change type == REMOVED)
	 */
	public SuperopertyChangeEvent(Property source, ChangeType type, String domain, String oldStringValue, Object oldValue, String newStringValue, Object newValue) {
		// No argument is checked here. A null domain stands for the base domain, as getDomain
		// documents.
		_domain = domain;
		_source = source;
		_type = type;
		_oldStringValue = oldStringValue;
		_oldValue = oldValue;
		_newStringValue = newStringValue;
		_newValue = newValue;
	}

	
	/**
	 * Return the Domain the change took place in
	 * (null for base domain)
	 * 
	 * @return The Domain the change took place in
	 */
	public String getDomain() {
		return _domain;
	}
	
	/**
	 * Return the type of change the event represents
	 * 
	 * @return the type of change the event represents
	 */
	public ChangeType getType() {
		return _type;
	}

	/**
	 * Return the Property that triggered the SuperopertyChangeEvent
	 * 
	 * @return the Property that triggered the SuperopertyChangeEvent
	 */
	public Property getSource() {
		return _source;
	}

	/**
	 * Return the new property value as Object
	 * 
	 * @return the new property value as Object
	 */
	public Object getNewValue() {
		return _newValue;
	}

	/**
	 * Return the new property value as String
	 * 
	 * @return the new property value as String
	 */
	public String getNewStringValue() {
		return _newStringValue;
	}

	/**
	 * Return the old property value as Object
	 * 
	 * @return the old property value as Object
	 */
	public Object getOldValue() {
		return _oldValue;
	}

	/**
	 * Return the old property value as String
	 * 
	 * @return the old property value as String
	 */
	public String getOldStringValue() {
		return _oldStringValue;
	}

	/**
	 * Create a formatted String output of the SuperopertyChangeEvent
	 * 
	 * @return a formatted String output of the SuperopertyChangeEvent
	 */
	public String toString() {
		// Needs a non-null source that has a MetaProperty. Example: name "/a/b", domain null, type
		// ADDED, old null, new "x" gives "/a/b[BASE] : ADDED : null -> x". Domain "d" prints
		// "[domain='d']" instead.
		return _source.getMetaProperty().getName() + (_domain == null ? "[BASE]" : ("[domain='" + _domain + "']") ) + " : " + _type + " : " + _oldStringValue + " -> " + _newStringValue;
	}
}
