/*
 * Writes or removes each tenant's tracking settings in the tracking_settings table, with one row
 * keyed by tenant id.
 */
package de.braretix.onx.tracking;

import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.tracking.model.TrackingSettings;

import org.jspecify.annotations.Nullable;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Keeps the tracking settings of each tenant.
 */
@Service
public class TrackingService {
    private final JdbcTemplate _jdbcTemplate;

    public TrackingService(final JdbcTemplate jdbcTemplate) {
        _jdbcTemplate = jdbcTemplate;
    }

    /**
     * Sets the settings without checking the caller's rights; null clears them.
     */
    public void setTrackingSettingsUnauthorized(final TenantId tenantId, final @Nullable TrackingSettings settings) {
        // Null settings delete the tenant's row. If the tenant has no row, the delete changes
        // nothing.
        if (settings == null) {
            _jdbcTemplate.update("DELETE FROM tracking_settings WHERE tenant_id = ?", tenantId.getUuid());
            return;
        }
        // MERGE keyed on tenant_id replaces the tenant's existing row instead of adding a second
        // one. A null URL or site id is stored as null.
        _jdbcTemplate.update("MERGE INTO tracking_settings (tenant_id, matomo_url, matomo_site_id, cookie_banner_enabled)"
            + " KEY (tenant_id) VALUES (?, ?, ?, ?)",
            tenantId.getUuid(), settings.matomoUrl(), settings.matomoSiteId(), settings.cookieBannerEnabled());
    }
}
