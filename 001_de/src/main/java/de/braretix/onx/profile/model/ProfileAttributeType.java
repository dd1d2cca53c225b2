/*
 * The kind of value a profile attribute holds, as read from its configuration.
 */
package de.braretix.onx.profile.model;

public enum ProfileAttributeType {
    TEXT, SELECTION, DATE
}
