package de.braretix.onx.migration.business.impl;

import org.jspecify.annotations.Nullable;

/**
 * Turns the external id found in a source into the one stored for the person.
 */
public interface ExternalIdResolver {
    @Nullable String resolveExternalId(@Nullable String sourceExternalId);
}
