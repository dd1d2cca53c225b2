package com.ellebex.toro.common.shared.model;

/**
 * The caller has no logged-in user.
 */
public class NotLoggedInException extends Exception {
    private static final long serialVersionUID = 1L;
}
