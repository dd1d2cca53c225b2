/*
 * Registry that maps names to MetaProperty objects and maps each MetaProperty to one BaseProperty
 * holding its default value. Callers first obtain a meta-property with getOrCreateMetaProperty and
 * then a property with getOrCreateProperty, or do both at once with defineFinalProperty, which
 * locks the meta-property afterward. Every base property it creates gets a shared listener that
 * forwards each value change to the container listeners as anyPropertyChange. metaPropertyDefined
 * is sent once for each newly stored name.
 */
package com.ellebex.superoperty;

import com.ellebex.superoperty.event.SuperopertyChangeEvent;
import com.ellebex.superoperty.event.SuperopertyChangeListener;
import com.ellebex.superoperty.event.SuperopertyContainerListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The entry-point to superoperties, as it contains all meta-properties, that
 * define all properties.
 */
public class SuperopertyContainer {
	/**
	 * TreeMap keeps the names sorted, so getMetaProperties iterates in name order.
	 */
	private final Map<String, MetaProperty> _metaProps = Collections.synchronizedMap(new TreeMap<String, MetaProperty>());
	private final Map<MetaProperty, BaseProperty> _baseProps = Collections.synchronizedMap(new HashMap<MetaProperty, BaseProperty>());
	private final List<SuperopertyContainerListener> _containerListeners = new ArrayList<SuperopertyContainerListener>();
	private final SuperopertyChangeListener _anyChangeListener = (SuperopertyChangeEvent event) -> fireSuperopertyChangeEvent(event);

	/**
	 * Gets a meta-property by it's name.
	 */
	public MetaProperty getMetaProperty(String name) {
		if(name == null) {
			throw new NullPointerException("[null] given for name");
		}
		return _metaProps.get(name);
	}
	
	public Collection<MetaProperty> getMetaProperties() {
		return Collections.unmodifiableCollection(_metaProps.values());
	}
	
	public BaseProperty getBaseProperty(MetaProperty meta) {
		return _baseProps.get(meta);
	}
	
	public void addSuperopertyContainerListener(SuperopertyContainerListener listener) {
		_containerListeners.add(listener);
	}
	
	public void removeSuperopertyContainerListener(SuperopertyContainerListener listener) {
		_containerListeners.remove(listener);
	}

	public MetaProperty getOrCreateMetaProperty(String name, Class<? extends PropertyStringConverter> converter, String converterConfig, String description, InheritanceType inherit) {
		if(name == null) {
			throw new IllegalArgumentException("Property-Name cannot be null!");
		}
		MetaProperty result;
		boolean isCreated;
		if(_metaProps.containsKey(name)) {
			result = _metaProps.get(name);
			isCreated = false;
		} else {
			result = new MetaProperty(name);
			isCreated = true;
		}
		// A locked meta-property is returned unchanged and these arguments are ignored. Otherwise
		// each call overwrites the description, converter and inheritance, even for an existing
		// name.
		if(!result.isFinallyDefined()) {
			result.setDescription(description);
			boolean anyChange = result.setAndCheckConverterClass(converter, converterConfig);
			result.setInheritance(inherit);
			// When the converter class or configuration changed, the existing base value is pushed
			// through the new converter. If it fails validation, the IllegalArgumentException
			// propagates out of this method.
			if(anyChange) {
				reCheckAllProperties(result);
			}
		}
		if(isCreated) {
			_metaProps.put(name, result);
			_containerListeners.forEach(listener -> listener.metaPropertyDefined(this, result));
		}
		return result;
	}
	
	public Property getOrCreateProperty(MetaProperty meta, String defaultValue) {
		return getOrCreateBaseProperty(meta, defaultValue);
	}

	private BaseProperty getOrCreateBaseProperty(MetaProperty meta, String defaultValue) {
		BaseProperty property;
		if(_baseProps.containsKey(meta)) {
			property = _baseProps.get(meta);
		} else {
			property = new BaseProperty(meta);
			// The default string is validated and normalised before the listener is attached, so
			// the initial value reaches no container listener. An existing property keeps its
			// value and the given default is ignored.
			property.setStringValue(defaultValue);
			property.addSuperopertyChangeListener(_anyChangeListener);
			_baseProps.put(meta, property);
		}
		return property;
	}

	public Property defineFinalProperty(String name, Class<? extends PropertyStringConverter> converter, String converterConfig, String description, String defaultValue) {
		MetaProperty meta = getOrCreateMetaProperty(name, converter, converterConfig, description, InheritanceType.FINAL);
		// lockValues is called just below, so a second call with the same name finds the
		// meta-property locked and fails here.
		if(meta.isFinallyDefined()) {
			throw new IllegalStateException(meta.getName() + ": cannot define property twice");
		}
		Property result = getOrCreateBaseProperty(meta, defaultValue);
		meta.lockValues();
		return result;
	}

	/**
	 * @throws IllegalArgumentException
	 *             on the first problem.
	 */
	private void reCheckAllProperties(MetaProperty meta)
			throws IllegalArgumentException {
		reCheckProperty(getBaseProperty(meta));
	}
	
	private void reCheckProperty(Property prop) throws IllegalArgumentException {
		if(prop == null) {
			return;
		}
		prop.setStringValue(prop.getStringValue());
	}
	
	private void fireSuperopertyChangeEvent(SuperopertyChangeEvent event) {
		for(SuperopertyContainerListener listener : _containerListeners) {
			listener.anyPropertyChange(this, event);
		}
	}

}
