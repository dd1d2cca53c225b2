/*
 * Maps the tenant table through JdbcTemplate with four operations: listing every tenant id,
 * loading one tenant into a Tenant, deleting a row and writing a row as an upsert. Tenant ids are
 * passed to the database and read back as UUID objects. The upsert uses MERGE with KEY (id), which
 * updates the row whose id matches or inserts a new one.
 */
package de.braretix.onx.tenant.integration.persistence;

import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.tenant.integration.persistence.model.Tenant;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.jspecify.annotations.Nullable;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Reads and writes the tenant table.
 */
@Repository
public class TenantDAO {
    private final JdbcTemplate _jdbcTemplate;

    public TenantDAO(final JdbcTemplate jdbcTemplate) {
        _jdbcTemplate = jdbcTemplate;
    }

    public List<TenantId> getAllTenants() {
        // Ordered by id so callers get the same sequence every time; with no tenants the list is
        // empty.
        return _jdbcTemplate.query("SELECT id FROM tenant ORDER BY id",
            (rs, row) -> new TenantId(rs.getObject("id", UUID.class)));
    }

    public Optional<Tenant> get(final TenantId tenantId) {
        // An unknown id gives an empty Optional. The TenantId in the result is the argument, not a
        // value read back from the row.
        return _jdbcTemplate.query("SELECT * FROM tenant WHERE id = ?",
            (rs, row) -> new Tenant(
                tenantId,
                rs.getString("name"),
                rs.getString("subdomain"),
                rs.getString("logo_id"),
                rs.getString("global_highlight_color"),
                rs.getString("deepl_key"),
                rs.getBoolean("ms_teams_enabled")),
            tenantId.getUuid()).stream().findFirst();
    }

    public void delete(final TenantId tenantId) {
        // Deleting an id that has no row changes nothing and raises no error.
        _jdbcTemplate.update("DELETE FROM tenant WHERE id = ?", tenantId.getUuid());
    }

    /**
     * Inserts the tenant, or overwrites every column of the row with the same id.
     */
    public void upsert(
        final TenantId tenantId,
        final String name,
        final @Nullable String subdomain,
        final @Nullable String logoId,
        final String globalHighlightColor,
        final @Nullable String deeplKey,
        final boolean msTeamsEnabled) {
        // Every column is written, so passing null for subdomain, logo id or deepl key clears any
        // stored value instead of keeping it.
        _jdbcTemplate.update("MERGE INTO tenant (id, name, subdomain, logo_id, global_highlight_color, deepl_key,"
            + " ms_teams_enabled) KEY (id) VALUES (?, ?, ?, ?, ?, ?, ?)",
            tenantId.getUuid(), name, subdomain, logoId, globalHighlightColor, deeplKey, msTeamsEnabled);
    }
}
