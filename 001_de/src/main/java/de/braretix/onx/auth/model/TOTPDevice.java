package de.braretix.onx.auth.model;

/**
 * A device registered for a person's one-time passwords.
 */
public record TOTPDevice(String id, String name) {
}
