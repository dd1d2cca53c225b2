package com.ellebex.superoperty.event;

/**
 * This enumeration represents the type of change a {@link SuperopertyChangeEvent} describes.
 *
 */
public enum ChangeType {
	/**
	 * A Property has been added to the {@link SuperopertyContainer}.
	 */
	ADDED,
	
	/**
	 * A Property has been removed from the {@link SuperopertyContainer}.
	 */
	REMOVED,
	
	/**
	 * A Property has been modified. This can be a modification of the <code>baseValue</code>
	 * or a domain-specific override value.
	 */
	MODIFIED
}
