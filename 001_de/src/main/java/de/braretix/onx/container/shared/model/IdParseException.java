package de.braretix.onx.container.shared.model;

/**
 * A text is not of the form of the id it should be parsed into.
 */
public class IdParseException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public IdParseException(final String message) {
        super(message);
    }
}
