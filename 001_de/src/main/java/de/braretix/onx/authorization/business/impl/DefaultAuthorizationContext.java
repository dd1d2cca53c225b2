/*
 * Per-user authorization context: it takes the user id, optional tenant, locales and permission
 * connector into its parent, and it returns itself as an AuthorizationContext. Results of its
 * checks can be memoised in a per-instance cache of up to 100 entries. Each cache key is an
 * AuthorizationCache instance, built from a method name and its parameters. The tenant-manager
 * check requires a tenant and the MANAGE permission on it.
 */
package de.braretix.onx.authorization.business.impl;

import com.ellebex.toro.common.shared.model.NotLoggedInException;
import com.ellebex.toro.common.shared.model.PermissionDeniedException;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import de.braretix.onx.authorization.business.AuthorizationContext;
import de.braretix.onx.authorization.business.BasePersonIndependentAuthorizationContext;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.common.shared.model.action.StaticPermissionAction;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.person.business.PersonService;
import de.braretix.permission.client.rest.PermissionRequestConnector;

import org.jspecify.annotations.Nullable;

class DefaultAuthorizationContext extends DefaultAuthorizationContextWithUserId
    implements AuthorizationContext {

    /**
     * Each subclass instance is bound to the enclosing context's _cache, so cached results never
     * cross contexts. The method name and parameters are passed on to ContextCache with that
     * cache.
     */
    private abstract class AuthorizationCache<T> extends ContextCache<T> {
        AuthorizationCache(final String pMethod, final Object... pParams) {
            super(_cache, pMethod, pParams);
        }
    }

    /**
     * Guava evicts entries once more than 100 are held, so an evicted result must be computed
     * again.
     */
    private final Cache<ContextCache<?>, Object> _cache =
        CacheBuilder.newBuilder().maximumSize(100L).build();

    DefaultAuthorizationContext(
        final PersonId pUid,
        final @Nullable TenantId pTenantId,
        final @Nullable String pLocale,
        final String pDefaultLocale,
        final PersonService pPersonService,
        final BasePersonIndependentAuthorizationContext pBasePersonIndependentAuthorizationContext,
        final PermissionRequestConnector pPermissionRequestConnector) {
        super(
            pUid,
            pTenantId,
            pLocale,
            pDefaultLocale,
            pBasePersonIndependentAuthorizationContext,
            pPermissionRequestConnector);
    }

    @Override
    public AuthorizationContext asAuthorizationContext() throws NotLoggedInException {
        return this;
    }

    /**
     * Fails with PermissionDeniedException when no tenant is set. Otherwise the MANAGE check on
     * that tenant decides the outcome.
     */
    @Override
    public void checkTenantManger() {
        final TenantId tenantId = getTenantId();
        if (tenantId == null) {
            throw new PermissionDeniedException("No tenant id found on auth ctx");
        }
        check(tenantId, StaticPermissionAction.MANAGE);
    }

}
