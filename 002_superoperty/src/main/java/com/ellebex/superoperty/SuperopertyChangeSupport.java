/*
 * Keeps an ordered list of change listeners and builds SuperopertyChangeEvent objects of type
 * ADDED, REMOVED or MODIFIED. Each event goes to every listener in registration order on the
 * calling thread. BaseProperty relies on the boolean from fireIfValueChanged to undo its version
 * increment.
 */
package com.ellebex.superoperty;

import com.ellebex.superoperty.event.ChangeType;
import com.ellebex.superoperty.event.SuperopertyChangeEvent;
import com.ellebex.superoperty.event.SuperopertyChangeListener;

import java.util.ArrayList;
import java.util.List;

class SuperopertyChangeSupport {
	
	private final List<SuperopertyChangeListener> _listenerList
		= new ArrayList<SuperopertyChangeListener>();
	
	void addSuperopertyChangeListener(SuperopertyChangeListener listener) {
		_listenerList.add(listener);
	}
	
	void removeSuperopertyChangeListener(SuperopertyChangeListener listener) {
		_listenerList.remove(listener);
	}

	void fireValueAdded(Property property, String domain, String newString, Object newValue) {
		SuperopertyChangeEvent event = new SuperopertyChangeEvent(property, ChangeType.ADDED, domain, null, null, newString, newValue);
		fire(event);
	}

	void fireValueRemoved(Property property, String domain, String oldString, Object oldValue) {
		SuperopertyChangeEvent event = new SuperopertyChangeEvent(property, ChangeType.REMOVED, domain, oldString, oldValue, null, null);
		fire(event);
	}

	boolean fireIfValueChanged(Property property, String domain, String oldString, Object oldValue, String newString, Object newValue) {
		// Change is judged by the string form only. Old "1.0" and new "1.0" fire nothing and
		// return false, even if the object values differ. Null to null also counts as unchanged,
		// while null to "1.0" fires.
		if(oldString == newString) {
			return false;
		}
		if(oldString != null && oldString.equals(newString)) {
			return false;
		}
		SuperopertyChangeEvent event = new SuperopertyChangeEvent(property, ChangeType.MODIFIED, domain, oldString, oldValue, newString, newValue);
		fire(event);
		return true;
	}

	private void fire(SuperopertyChangeEvent event) {
		for(SuperopertyChangeListener listener : _listenerList) {
			listener.superopertyChange(event);
		}
	}


}
