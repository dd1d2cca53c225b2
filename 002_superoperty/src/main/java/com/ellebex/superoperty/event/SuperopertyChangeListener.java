package com.ellebex.superoperty.event;

/**
 * <p>A SuperopertyChangeListener is notified about SuperopertyChangeEvents.</p>
 * 
 *
 */
public interface SuperopertyChangeListener {
	/**
	 * <p>Will be called by a {@link SuperopertyChangeEvent}Source on a change of a Property.</p>
	 * @param event the SuperopertyChangeEvent the Source published
	 */
	public void superopertyChange(SuperopertyChangeEvent event);
}
