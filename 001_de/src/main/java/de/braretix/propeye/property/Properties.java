package de.braretix.propeye.property;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotations that describe a dictionary of property texts.
 */
public final class Properties {

    private Properties() {
    }

    /**
     * Prefix of every key in the dictionary; the key of a text is prefix + method name.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface KeyPrefix {
        String value();
    }

    /**
     * Text used when the dictionary has no translation for the key.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface DefaultValue {
        String value();
    }
}
