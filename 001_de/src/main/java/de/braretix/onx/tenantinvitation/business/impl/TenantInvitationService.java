package de.braretix.onx.tenantinvitation.business.impl;

import de.braretix.onx.container.shared.model.TenantId;

import org.jspecify.annotations.Nullable;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Keeps the code with which users join a tenant.
 */
@Service
public class TenantInvitationService {
    private final JdbcTemplate _jdbcTemplate;

    public TenantInvitationService(final JdbcTemplate jdbcTemplate) {
        _jdbcTemplate = jdbcTemplate;
    }

    /**
     * Stores the code as given; null leaves the tenant without a code.
     */
    public void setTenantInvitationCode(final @Nullable String code, final TenantId tenantId) {
        _jdbcTemplate.update("MERGE INTO tenant_invitation (tenant_id, code) KEY (tenant_id) VALUES (?, ?)",
            tenantId.getUuid(), code);
    }
}
