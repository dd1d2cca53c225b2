package de.braretix.common.clock;

import java.time.Instant;

import org.springframework.stereotype.Component;

/**
 * The server's source of the current time.
 */
@Component
public class Clock {
    public Instant now() {
        return Instant.now();
    }
}
