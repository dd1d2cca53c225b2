package de.braretix.onx.tracking.model;

import org.jspecify.annotations.Nullable;

/**
 * Matomo tracking settings of a tenant.
 */
public record TrackingSettings(@Nullable String matomoUrl, @Nullable String matomoSiteId, boolean cookieBannerEnabled) {
}
