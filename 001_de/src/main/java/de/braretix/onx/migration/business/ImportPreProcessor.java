package de.braretix.onx.migration.business;

import java.util.List;

/**
 * Changes the models of a batch before they are saved.
 */
public interface ImportPreProcessor<T> extends ImportProcessor {
    void process(List<? extends T> importResult);
}
