package de.braretix.onx.common.business.events;

import com.google.common.eventbus.EventBus;

import java.util.Collection;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.stereotype.Component;

/**
 * The server's event bus. Every ServerEventHandler bean is registered once all singletons exist;
 * events are delivered on the posting thread.
 */
@Component
public class JCEventBus implements SmartInitializingSingleton {
    private final EventBus _eventBus = new EventBus("JCEventBus");
    private final ObjectProvider<ServerEventHandler> _handlers;

    public JCEventBus(final ObjectProvider<ServerEventHandler> handlers) {
        _handlers = handlers;
    }

    @Override
    public void afterSingletonsInstantiated() {
        _handlers.orderedStream().forEach(_eventBus::register);
    }

    public void post(final Object event) {
        _eventBus.post(event);
    }

    /**
     * Posts each event of the collection on its own.
     */
    public void post(final Collection<?> events) {
        events.forEach(_eventBus::post);
    }
}
