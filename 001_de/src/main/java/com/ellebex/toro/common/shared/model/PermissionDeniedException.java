package com.ellebex.toro.common.shared.model;

/**
 * The user lacks the permission for the requested action.
 */
public class PermissionDeniedException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public PermissionDeniedException(final String message) {
        super(message);
    }
}
