package de.braretix.onx.migration.shared.server.model;

import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.person.model.DBPerson;

import java.util.Map;

import org.jspecify.annotations.Nullable;

/**
 * A person read from a row of a CSV file, with the row's cells by column name.
 */
public class CSVPersonImportModel extends PersonImportModel<String> {
    private Map<String, String> _row = Map.of();

    public CSVPersonImportModel(final DBPerson person, final String externalId, final TenantId tenantId) {
        super(person, externalId, tenantId);
    }

    public Map<String, String> getRow() {
        return _row;
    }

    public void setRow(final Map<String, String> row) {
        _row = row;
    }

    @Override
    public <R> @Nullable R accept(final PersonImportModelVisitor<R> v) {
        return v.visitCSVPersonImportModel(this);
    }
}
