package de.braretix.onx.profile.business.events;

/**
 * Posted on the JCEventBus when the profile attribute configuration has changed.
 */
public class ProfileAttributeConfigurationChangedEvent {
}
