package de.braretix.onx.server.model;

import com.ellebex.toro.common.shared.model.ServiceException;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Versions of the form major.minor.patch, optionally followed by a build number after '.', '-' or
 * '+', for example "24.3.0.1817".
 */
public final class JucoVersion {
    private static final Pattern VERSION = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)([.+-].*)?");

    private JucoVersion() {
    }

    /**
     * Compares major, minor and patch numbers, ignoring the build number: negative, zero or positive
     * as the first version is lower, the same or higher.
     *
     * @throws ServiceException if a version is not of that form
     */
    public static int compareWithoutBuildNumber(final String first, final String second) throws ServiceException {
        return Arrays.compare(parse(first), parse(second));
    }

    private static int[] parse(final String version) throws ServiceException {
        final Matcher matcher = VERSION.matcher(version.trim());
        if (!matcher.matches()) {
            throw new ServiceException("Not a version: '" + version + "'");
        }
        try {
            return new int[] {
                Integer.parseInt(matcher.group(1)),
                Integer.parseInt(matcher.group(2)),
                Integer.parseInt(matcher.group(3)) };
        } catch (NumberFormatException e) {
            throw new ServiceException("Version number too large: '" + version + "'");
        }
    }
}
