/*
 * Runs one import with the given settings and reports its counts as statistics.
 */
package de.braretix.onx.migration.business;

import de.braretix.onx.migration.business.model.ImportSettings;
import de.braretix.onx.migration.business.model.ImportStatistics;

public interface ImportService {
    ImportStatistics doImport(ImportSettings importSettings);
}
