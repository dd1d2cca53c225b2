package de.braretix.onx.migration.shared.server.model;

import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.person.model.DBPerson;

import org.jspecify.annotations.Nullable;

/**
 * A person read from a source without a model of its own.
 */
public class GenericPersonImportModel extends PersonImportModel<String> {

    public GenericPersonImportModel(final DBPerson person, final String externalId, final TenantId tenantId) {
        super(person, externalId, tenantId);
    }

    @Override
    public <R> @Nullable R accept(final PersonImportModelVisitor<R> v) {
        return v.visitGenericPersonImportModel(this);
    }
}
