package de.braretix.onx.migration.business;

import de.braretix.onx.migration.business.model.ImportSettings;

/**
 * A step run around the saving of each batch of an import.
 */
public interface ImportProcessor {
    /**
     * Called once before the first batch.
     */
    default void init(final ImportSettings importSettings) {
    }

    /**
     * Called once after the import, whether it succeeded or not.
     */
    default void shutdown() {
    }
}
