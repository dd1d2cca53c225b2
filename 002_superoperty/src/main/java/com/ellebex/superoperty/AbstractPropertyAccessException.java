package com.ellebex.superoperty;

public class AbstractPropertyAccessException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Create an AbstractPropertyAccessException
	 * 
	 * @param meta the meta-properties of the property that caused the exception.
	 * @param message a message describing the problem.
	 */
	public AbstractPropertyAccessException(MetaProperty meta, String message) {
		// Prefixes the property name to the message, so meta must not be null.
		super(meta.getName() + ": " + message);
	}

}
