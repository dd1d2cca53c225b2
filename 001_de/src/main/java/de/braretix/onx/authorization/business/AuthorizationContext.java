package de.braretix.onx.authorization.business;

import com.ellebex.toro.common.shared.model.NotLoggedInException;

/**
 * The rights of the current user.
 */
public interface AuthorizationContext {
    AuthorizationContext asAuthorizationContext() throws NotLoggedInException;

    /**
     * Throws PermissionDeniedException unless the user manages the context's tenant.
     */
    void checkTenantManger();
}
