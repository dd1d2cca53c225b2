package de.braretix.onx.common.shared.model.action;

/**
 * Actions whose permission is granted per tenant.
 */
public enum StaticPermissionAction {
    MANAGE
}
