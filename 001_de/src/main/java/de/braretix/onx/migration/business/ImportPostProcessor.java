package de.braretix.onx.migration.business;

import de.braretix.onx.migration.business.impl.ImportUpdateEventCollector;

import java.util.List;

/**
 * Works on the saved models of a batch.
 */
public interface ImportPostProcessor<T> extends ImportProcessor {
    void process(List<? extends T> importResult, ImportUpdateEventCollector eventCollector);
}
