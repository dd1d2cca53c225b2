/*
 * Contract for deriving the system domain and its prefix from an optional custom domain name.
 */
package de.braretix.onx.common.business;

import org.jspecify.annotations.Nullable;

public interface ServerUrlUtil {

    public String getSystemDomain(final @Nullable String pCustomDomainName);

    public String getSystemDomainPrefix(final @Nullable String pCustomDomainName);

}
