package de.braretix.onx.auth.model;

/**
 * The Base32 secret of a new TOTP device, from which the device computes its codes.
 */
public record TOTPSecret(String secret) {
}
