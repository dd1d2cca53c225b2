package com.ellebex.toro.common.shared.util;

import java.util.regex.Pattern;

import org.jspecify.annotations.Nullable;

public final class Verification {
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s.]+(\\.[^@\\s.]+)+");

    private Verification() {
    }

    /**
     * True for an address of the form local@domain.tld without blanks; false for null.
     */
    public static boolean verifyEmail(final @Nullable String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
