package de.braretix.onx.migration.business;

/**
 * Provides import models read from a CSV file.
 */
public interface CSVImportDataProvider {
    String getCsvFilename();
}
