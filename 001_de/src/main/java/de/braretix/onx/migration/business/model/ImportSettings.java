package de.braretix.onx.migration.business.model;

import de.braretix.onx.container.shared.model.TenantId;

/**
 * The tenant to import into, and whether the source is per tenant.
 */
public class ImportSettings {
    private final TenantId _tenantId;
    private final boolean _tenantDependentImport;

    public ImportSettings(final TenantId tenantId, final boolean tenantDependentImport) {
        _tenantId = tenantId;
        _tenantDependentImport = tenantDependentImport;
    }

    public TenantId getTenantId() {
        return _tenantId;
    }

    public boolean isTenantDependentImport() {
        return _tenantDependentImport;
    }
}
