/*
 * Kinds of item an id names; TENANT is the only one.
 */
package de.braretix.onx.container.shared.model;

public enum ItemType {
    TENANT
}
