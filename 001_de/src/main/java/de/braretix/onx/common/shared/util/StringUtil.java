package de.braretix.onx.common.shared.util;

import org.jspecify.annotations.Nullable;

public final class StringUtil {

    private StringUtil() {
    }

    /**
     * True for null, "" and text of whitespace only.
     */
    public static boolean isBlank(final @Nullable String s) {
        return s == null || s.isBlank();
    }
}
