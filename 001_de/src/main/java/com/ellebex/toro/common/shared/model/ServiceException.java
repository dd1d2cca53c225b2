package com.ellebex.toro.common.shared.model;

/**
 * A call to a service could not be answered.
 */
public class ServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    public ServiceException(final String message) {
        super(message);
    }
}
