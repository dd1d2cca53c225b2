package de.braretix.onx.migration.business;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Imports persons from an outside source.
 */
public interface PersonImportService extends ImportService {
    /**
     * The log of every import step.
     */
    Logger IMPORT_LOG = LoggerFactory.getLogger("de.braretix.onx.migration.IMPORT");
}
