package de.braretix.onx.common.business.events;

/**
 * Marks a bean whose Guava {@code @Subscribe} methods receive the events posted on the
 * {@link JCEventBus}.
 */
public interface ServerEventHandler {
}
