package de.braretix.onx.migration.shared.server.model;

/**
 * One entry read by an import.
 */
public interface ImportModel {
}
