package de.braretix.onx.migration.business.model;

/**
 * Where an import reads from.
 */
public enum ImportMethod {
    CSV
}
