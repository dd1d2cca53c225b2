/*
 * Base for one person's authorization context, keeping the person id, the optional tenant and the
 * permission connector. check asks that connector whether the person holds an action on a given
 * tenant and throws PermissionDeniedException otherwise. check takes the tenant as a non-null
 * argument, so a subclass that passes getTenantId() must first handle a null tenant.
 */
package de.braretix.onx.authorization.business.impl;

import com.ellebex.toro.common.shared.model.PermissionDeniedException;

import de.braretix.onx.authorization.business.BasePersonIndependentAuthorizationContext;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.common.shared.model.action.StaticPermissionAction;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.permission.client.rest.PermissionRequestConnector;

import org.jspecify.annotations.Nullable;

/**
 * Authorization of one person, optionally within a tenant.
 */
abstract class DefaultAuthorizationContextWithUserId {
    private final PersonId _uid;
    private final @Nullable TenantId _tenantId;
    private final PermissionRequestConnector _permissionRequestConnector;

    DefaultAuthorizationContextWithUserId(
        final PersonId uid,
        final @Nullable TenantId tenantId,
        final @Nullable String locale,
        final String defaultLocale,
        final BasePersonIndependentAuthorizationContext basePersonIndependentAuthorizationContext,
        final PermissionRequestConnector permissionRequestConnector) {
        _uid = uid;
        _tenantId = tenantId;
        _permissionRequestConnector = permissionRequestConnector;
    }

    protected @Nullable TenantId getTenantId() {
        return _tenantId;
    }

    /**
     * Throws PermissionDeniedException unless the person holds the action on the tenant.
     */
    protected void check(final TenantId tenantId, final StaticPermissionAction action) {
        if (!_permissionRequestConnector.hasPermission(_uid, tenantId, action)) {
            // The message joins the toString forms of the action, tenant and person, for example
            // "MANAGE on " + tenant + " denied for PersonId[id=42]".
            throw new PermissionDeniedException(action + " on " + tenantId + " denied for " + _uid);
        }
    }
}
