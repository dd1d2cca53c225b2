package com.ellebex.superoperty.configurator;

import com.ellebex.superoperty.SuperopertyContainer;

/**
 * superoperty configurators are used by the superoperty system to setup property engines.
 * 
 */
public interface SuperopertyConfigurator{

    /**
     * attach this Configurator to a target. Configures an target, but call detach() to let
     * it go using it, so another configurator can use it for other tasks. 
     * 
     * @throws IllegalStateException 
     */
    public abstract void setConfigurationTarget(SuperopertyContainer target)
	throws IllegalStateException;
    
    /**
     * gracefully detach this configurator from its target. This enables the 
     * target to be used by other superoperty configurators.
     * 
     * @throws IllegalStateException
     */
    public abstract void detach() throws IllegalStateException;
    

}
