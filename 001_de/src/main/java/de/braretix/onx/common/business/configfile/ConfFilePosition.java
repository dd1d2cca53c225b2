package de.braretix.onx.common.business.configfile;

import org.antlr.v4.runtime.Token;
import org.jspecify.annotations.Nullable;

/**
 * default-immutable
 */
public class ConfFilePosition {

    private final String _fileName;

    private final int _line;

    private final int _charInLine;

    /**
     * Constructor.
     * 
     * @param fileName
     *            the name of the file
     * @param line
     *            the line inside the file
     * @param charInLine
     *            the character inside the line
     */
    public ConfFilePosition(
        final String fileName,
        final int line,
        final int charInLine) {
        _fileName = fileName;
        _line = line;
        _charInLine = charInLine;
    }

    /**
     * Constructor.
     * 
     * @param token
     *            the token to use to get info from
     */
    public ConfFilePosition(final Token token) {
        // ANTLR lines are 1-based and char positions are 0-based, so a token at the very start of
        // a file gives line 1, charInLine 0. The file name is the input stream's source name.
        this(
            token.getInputStream().getSourceName(),
            token.getLine(),
            token.getCharPositionInLine());
    }

    /**
     * Getter.
     * 
     * @return the fileName
     */
    public String getFileName() {
        return _fileName;
    }

    /**
     * Getter.
     * 
     * @return the line
     */
    public int getLine() {
        return _line;
    }

    /**
     * Getter.
     * 
     * @return the charInLine
     */
    public int getCharInLine() {
        return _charInLine;
    }

    @Override
    public String toString() {
        // Produces "name line:char", for example "app.conf 3:7" for line 3, char 7.
        return _fileName + " " + _line + ":" + _charInLine;
    }

    /**
     * returns {@link #toString()} if non-null, else empty
     */
    public static String toString(@Nullable final ConfFilePosition pos) {
        // A null position yields "" so callers can build messages without a null check.
        return pos == null ? "" : pos.toString();
    }
}
