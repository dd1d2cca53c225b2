package de.braretix.gwt.i18n.dynamic.client;

import de.braretix.propeye.property.Properties;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Proxy;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.jspecify.annotations.Nullable;

/**
 * Gives dictionaries of UI texts. A dictionary is an interface whose methods return texts; its
 * translations are the properties bundle named by {@link DynamicI18nDictionaryName}.
 */
public final class DynamicI18n {

    /**
     * Name of the properties bundle that holds the dictionary's translations.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface DynamicI18nDictionaryName {
        String value();
    }

    private DynamicI18n() {
    }

    /**
     * Each method of the returned dictionary formats, with MessageFormat in the locale, the text
     * found under key prefix + method name in the translations for the locale, else the method's
     * DefaultValue.
     */
    public static <T> T get(final Class<T> dictionary, final Locale locale) {
        final String prefix = dictionary.getAnnotation(Properties.KeyPrefix.class).value();
        final @Nullable ResourceBundle translations = getTranslations(dictionary, locale);
        return dictionary.cast(Proxy.newProxyInstance(dictionary.getClassLoader(), new Class<?>[] { dictionary },
            (proxy, method, args) -> {
                final String key = prefix + method.getName();
                final String pattern = translations != null && translations.containsKey(key)
                    ? translations.getString(key)
                    : method.getAnnotation(Properties.DefaultValue.class).value();
                return new MessageFormat(pattern, locale).format(args);
            }));
    }

    /**
     * The bundle for the locale or its language, without falling back to the default locale.
     */
    private static @Nullable ResourceBundle getTranslations(final Class<?> dictionary, final Locale locale) {
        try {
            return ResourceBundle.getBundle(
                dictionary.getAnnotation(DynamicI18nDictionaryName.class).value(),
                locale,
                dictionary.getClassLoader(),
                ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
        } catch (MissingResourceException e) {
            return null;
        }
    }
}
