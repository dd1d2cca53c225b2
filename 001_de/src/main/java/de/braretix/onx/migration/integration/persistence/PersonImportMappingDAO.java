package de.braretix.onx.migration.integration.persistence;

import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.migration.integration.persistence.model.DBExternalIdMapping;

import org.jspecify.annotations.Nullable;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Maps the ids of imported persons in their source to the persons they became.
 */
@Repository
public class PersonImportMappingDAO {
    private final JdbcTemplate _jdbcTemplate;

    public PersonImportMappingDAO(final JdbcTemplate jdbcTemplate) {
        _jdbcTemplate = jdbcTemplate;
    }

    /**
     * The person imported under the external id into the tenant, or null.
     */
    public @Nullable PersonId getInternalId(final String externalId, final TenantId tenantId) {
        return _jdbcTemplate.query("SELECT person_id FROM person_import_mapping WHERE tenant_id = ? AND external_id = ?",
            (rs, row) -> new PersonId(rs.getLong("person_id")), tenantId.getUuid(), externalId)
            .stream().findFirst().orElse(null);
    }

    public void insert(final DBExternalIdMapping mapping) {
        _jdbcTemplate.update("INSERT INTO person_import_mapping (tenant_id, external_id, person_id) VALUES (?, ?, ?)",
            mapping.getTenantId().getUuid(), mapping.getExternalId(), mapping.getPersonId().id());
    }
}
