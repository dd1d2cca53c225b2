/*
 * Holds one row of the tenant table as an immutable value that TenantDAO.get builds from the
 * columns; the getters return the values unchanged. Name and highlight colour are declared
 * non-null, while subdomain, logo id and deepl key may be null. The constructor checks none of
 * these.
 */
package de.braretix.onx.tenant.integration.persistence.model;

import de.braretix.onx.container.shared.model.TenantId;

import org.jspecify.annotations.Nullable;

/**
 * A row of the tenant table.
 */
public class Tenant {
    private final TenantId _tenantId;
    private final String _name;
    private final @Nullable String _subdomain;
    private final @Nullable String _logoId;
    private final String _globalHighlightColor;
    private final @Nullable String _deeplKey;
    /**
     * The DAO reads this column with getBoolean, so a SQL NULL in ms_teams_enabled arrives here as
     * false.
     */
    private final boolean _msTeamsEnabled;

    public Tenant(
        final TenantId tenantId,
        final String name,
        final @Nullable String subdomain,
        final @Nullable String logoId,
        final String globalHighlightColor,
        final @Nullable String deeplKey,
        final boolean msTeamsEnabled) {
        _tenantId = tenantId;
        _name = name;
        _subdomain = subdomain;
        _logoId = logoId;
        _globalHighlightColor = globalHighlightColor;
        _deeplKey = deeplKey;
        _msTeamsEnabled = msTeamsEnabled;
    }

    public TenantId getTenantId() {
        return _tenantId;
    }

    public String getName() {
        return _name;
    }

    public @Nullable String getSubdomain() {
        return _subdomain;
    }

    public @Nullable String getLogoId() {
        return _logoId;
    }

    public String getGlobalHighlightColor() {
        return _globalHighlightColor;
    }

    public @Nullable String getDeeplKey() {
        return _deeplKey;
    }

    public boolean isMsTeamsEnabled() {
        return _msTeamsEnabled;
    }
}
