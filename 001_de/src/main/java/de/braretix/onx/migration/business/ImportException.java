package de.braretix.onx.migration.business;

/**
 * An import could not read its source.
 */
public class ImportException extends Exception {
    private static final long serialVersionUID = 1L;

    public ImportException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
