package de.braretix.onx.migration.business.impl;

import de.braretix.onx.migration.business.FieldMapping;
import de.braretix.onx.migration.business.ImportException;
import de.braretix.onx.migration.business.model.ImportMethod;
import de.braretix.onx.migration.business.model.ImportSettings;
import de.braretix.onx.migration.business.model.ImportStatistics;
import de.braretix.onx.migration.shared.server.model.PersonImportModel;

import java.util.List;

/**
 * Provides import models whose fields are filled from source attributes by a field mapping.
 */
public abstract class MappingBasedPersonImportDataProvider<T extends PersonImportModel<?>> {
    private FieldMapping _fieldMapping;

    public FieldMapping getFieldMapping() {
        return _fieldMapping;
    }

    public void setFieldMapping(final FieldMapping fieldMapping) {
        _fieldMapping = fieldMapping;
    }

    /**
     * The models in batches; never null, possibly empty.
     */
    public abstract Iterable<List<T>> getImportModels(ImportSettings importSettings, ImportStatistics statistics)
        throws ImportException;

    public abstract ImportMethod getImportMethod();
}
