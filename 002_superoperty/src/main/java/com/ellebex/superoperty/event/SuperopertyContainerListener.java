package com.ellebex.superoperty.event;

import com.ellebex.superoperty.MetaProperty;
import com.ellebex.superoperty.SuperopertyContainer;

/**
 *  The SuperopertyContainerListener interface provides methods for listening to the global
 *  "MetaProperty was added"-Event and a method that receives all PropertyChangeEvents that happen
 *  on any Property of the SuperopertyContainer.
 * 
 *
 */
public interface SuperopertyContainerListener {

	/**
	 * This event will be called when a {@link MetaProperty} has been added
 	 * to the {@link SuperopertyContainer}.
	 * 
	 * @param container the SuperopertyContainer the MetaProperty has been added to
	 * @param metaProperty the MetaProperty that has been added
	 */
	public void metaPropertyDefined(SuperopertyContainer container, MetaProperty metaProperty);
	
	
	/**
	 * This event is called when a Property has been changed (has received a new value).
	 * 
	 * @param container the SuperopertyContainer the Property is in
	 * @param event the SuperopertyChangeEvent that describes the type of change
	 */
	public void anyPropertyChange(SuperopertyContainer container, SuperopertyChangeEvent event);
	
}
