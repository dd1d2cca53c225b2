package de.braretix.onx.migration.business.impl;

import de.braretix.onx.container.shared.model.TenantId;

public final class ImportFilenameUtil {

    private ImportFilenameUtil() {
    }

    /**
     * Adds the tenant's UUID before the file's extension: "persons.csv" becomes
     * "persons_&lt;uuid&gt;.csv", and "persons" becomes "persons_&lt;uuid&gt;".
     */
    public static String getFilenameForTenant(final TenantId tenantId, final String filename) {
        final int dot = filename.lastIndexOf('.');
        final int slash = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
        if (dot <= slash) {
            return filename + "_" + tenantId.getUuid();
        }
        return filename.substring(0, dot) + "_" + tenantId.getUuid() + filename.substring(dot);
    }
}
