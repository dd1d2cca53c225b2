package de.braretix.onx.tenant.business;

import de.braretix.onx.common.shared.server.AfterCommitCallback;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.tenant.integration.persistence.model.Tenant;

import java.util.Optional;

import javax.annotation.CheckReturnValue;

import org.jspecify.annotations.Nullable;

public interface TenantService {
    /**
     * Get TenantId of the Tenant entity, if there is only one present in DB.
     *
     * @return the only TenantId, empty if there are zero or multiple Tenants present in DB
     */
    Optional<TenantId> getOnlyTenant();

    Optional<Tenant> getTenantById(TenantId tenantId);

    /**
     * Returns null for a null id. The implementation throws NoSuchElementException for an unknown
     * id, so null never means "tenant not found".
     */
    @Nullable
    String getSubdomain(@Nullable TenantId tenantId);

    /**
     * The returned callback must be run after the deleting transaction commits, which is why
     * ignoring it is flagged.
     */
    @CheckReturnValue
    AfterCommitCallback<Object> deleteTenant(final TenantId tenantId);

    void createOrUpdateTenant(
        TenantId tenantId,
        String name,
        @Nullable String subdomain,
        @Nullable String logoId,
        String globalHighlightColor,
        @Nullable String deeplKey,
        boolean msTeamsEnabled);
}
