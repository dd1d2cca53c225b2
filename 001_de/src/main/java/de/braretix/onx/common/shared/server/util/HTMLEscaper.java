/*
 * Replaces &, <, >, the double quote and the single quote with entities, one char at a time, and
 * copies every other char unchanged. For example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
 */
package de.braretix.onx.common.shared.server.util;

import org.jspecify.annotations.Nullable;

public final class HTMLEscaper {

    private HTMLEscaper() {
    }

    /**
     * Escapes the characters with a meaning in HTML; null gives "".
     */
    public static String escape(final @Nullable String text) {
        if (text == null) {
            return "";
        }
        final StringBuilder result = new StringBuilder(text.length());
        for (final char c : text.toCharArray()) {
            switch (c) {
                // & gets its own entity, so text that already holds "&lt;" becomes "&amp;lt;" and
                // shows literally.
                case '&' -> result.append("&amp;");
                case '<' -> result.append("&lt;");
                case '>' -> result.append("&gt;");
                case '"' -> result.append("&quot;");
                case '\'' -> result.append("&#39;");
                default -> result.append(c);
            }
        }
        return result.toString();
    }
}
