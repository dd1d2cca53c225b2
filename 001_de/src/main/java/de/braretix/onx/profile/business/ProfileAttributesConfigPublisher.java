package de.braretix.onx.profile.business;

/**
 * Publishes the profile attribute configuration to the other services.
 */
public interface ProfileAttributesConfigPublisher {
    void publishDynamicAttributeConfiguration();

    /**
     * Whether there is a channel to publish on.
     */
    boolean ready();
}
