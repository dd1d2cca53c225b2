package de.braretix.onx.appswitcher.shared.model;

/**
 * Identifies an app.
 */
public record AppId(String value) {
}
