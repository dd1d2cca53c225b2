package de.braretix.onx.common.shared.property.marker;

/**
 * Marks a dictionary of UI texts that is obtained through DynamicI18n.
 */
public interface DynamicPropertyMessages {
}
