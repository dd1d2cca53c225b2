/*
 * Static helpers for FreeMarker directives that render mail templates. Parameter getters turn
 * template models (bean, boolean, string, number and sequence models) into Java values, with a
 * recursive converter handling arrays element by element. The mail render context is kept as a
 * custom attribute of the Environment; setContext stores it and the getters read it back. The
 * context decides how output is escaped: HTML mode uses the HTML escaper, while text mode swaps
 * characters the context's charset cannot encode for ASCII substitutes. Those substitution maps
 * are cached per charset in a static map shared by all threads.
 */
package de.braretix.mail.freemarker;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;

import de.braretix.onx.common.shared.server.util.HTMLEscaper;

import freemarker.core.Environment;
import freemarker.ext.beans.BeanModel;
import freemarker.template.TemplateBooleanModel;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModelException;
import freemarker.template.TemplateNumberModel;
import freemarker.template.TemplateScalarModel;
import freemarker.template.TemplateSequenceModel;

import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.lang3.StringUtils;
import org.jspecify.annotations.Nullable;

public final class FreemarkerDirectiveUtils {

    /**
     * Marker wrapped around a numeric index by createPlaceholder, so index 2 gives the marker,
     * then "2", then the marker again.
     */
    private static final String PLACEHOLDER = "pLaTzHaLtEr";

    /**
     * Holds one substitution map per charset. Each map is built on first use and kept for the life
     * of the class, with no eviction.
     */
    private static final ConcurrentMap<Charset, Map<String, String>> REPLACEMENT_MAPS = Maps.newConcurrentMap();

    public static <T> T getValue(
            final Class<T> clz,
            final String name,
            final Map<String, ?> params,
            final Environment env) throws TemplateException {
        // A missing key and a parameter that converts to null both end up here as "not defined".
        final T result = getNullableValue(clz, name, params, env);
        if (result == null) {
            throw new TemplateException("Paramater \"" + name + "\" is not defined", env);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public static <T> @Nullable T getNullableValue(
            final Class<T> clz,
            final String name,
            final Map<String, ?> params,
            final Environment env) throws TemplateException {

        // Map.get gives null for an absent name, and the converter returns null for that.
        return getNullableValueRecursive(clz, name, params.get(name), env);
    }

    @SuppressWarnings("unchecked")
    public static <T> @Nullable T getNullableValueRecursive(
            final Class<T> clz,
            final String name,
            final Object o,
            final Environment env) throws TemplateModelException, TemplateException {
        if (o == null) {
            return null;
        }
        // Bean-wrapped objects are checked first and unwrapped using the requested class as a
        // hint. Generics are erased, so the cast does not check the type here.
        if (o instanceof final BeanModel beanModel) {
            return (T) beanModel.getAdaptedObject(clz);
        }
        // The boolean and string cases apply only when the requested class can hold Boolean or
        // String. Object.class, for example, accepts both.
        if (o instanceof final TemplateBooleanModel booleanModel && clz.isAssignableFrom(Boolean.class)) {
            return (T) Boolean.valueOf(booleanModel.getAsBoolean());
        }
        if (o instanceof final TemplateScalarModel scalarModel && clz.isAssignableFrom(String.class)) {
            return (T) scalarModel.getAsString();
        }
        // Numbers are returned whatever class was requested, since the cast is unchecked.
        if (o instanceof final TemplateNumberModel numberModel) {
            return (T) numberModel.getAsNumber();
        }
        // Each element is converted with the array's component type, and its name gets an index
        // such as "ids[1]" so errors point at the element. A null element cannot be stored in a
        // primitive array; Array.set throws IllegalArgumentException in that case.
        if (o instanceof final TemplateSequenceModel seq && clz.isArray()) {
            final T result = (T) Array.newInstance(clz.getComponentType(), seq.size());
            for (int i = 0; i < seq.size(); i++) {
                Array.set(result, i, getNullableValueRecursive(clz.getComponentType(), name + "[" + i + "]", seq.get(i), env));
            }
            return result;
        }
        // This is the last accepted case: a plain Java object that is already of the requested
        // type.
        if (clz.isInstance(o)) {
            return (T) o;
        }
        throw new TemplateException("Paramater \"" + name + "\" has wrong type, expected " + clz + " but was " + o.getClass(), env);
    }

    public static String getStringParameter(
            final String name,
            final Map<String, ?> params,
            final String defaultValue,
            final Environment env) throws TemplateException {
        // The default is used when the parameter is absent or converts to null.
        return MoreObjects.firstNonNull(getNullableValue(String.class, name, params, env), defaultValue);
    }

    public static String getStringParameter(
            final String name,
            final Map<String, ?> params,
            final Environment env) throws TemplateException {
        return getValue(String.class, name, params, env);
    }

    public static @Nullable String getNullableStringParameter(
            final String name,
            final Map<String, ?> params,
            final Environment env) throws TemplateException {
        return getNullableValue(String.class, name, params, env);
    }

    public static boolean getBooleanParameter(
            final String name,
            final Map<String, ?> params,
            final Environment env) throws TemplateException {
        // Absent values and strings that are neither a true word nor a false word both return
        // null, so both raise the "not defined" exception.
        final Boolean result = getNullableBooleanParameter(name, params);
        if (result == null) {
            throw new TemplateException("Paramater \"" + name + "\" is not defined", env);
        }
        return result;
    }

    /**
     * Matching ignores case, and null matches no word, so it yields false.
     */
    private static boolean isFalseString(final @Nullable String s) {
        return "FALSE".equalsIgnoreCase(s)  ||
               "NO".equalsIgnoreCase(s)     ||
               "DISABLED".equalsIgnoreCase(s) ||
               "OFF".equalsIgnoreCase(s);
    }
    private static boolean isTrueString(final @Nullable String s) {
        return "TRUE".equalsIgnoreCase(s)   ||
               "YES".equalsIgnoreCase(s)    ||
               "ENABLED".equalsIgnoreCase(s) ||
               "ON".equalsIgnoreCase(s);
    }

    public static @Nullable Boolean getNullableBooleanParameter(
            final String name,
            final Map<String, ?> params) throws TemplateModelException {
        final Object obj = params.get(name);
        if (obj == null) {
            return null;
        }
        // Real boolean models are used as they are, without any word parsing.
        if (obj instanceof final TemplateBooleanModel bool) {
            return bool.getAsBoolean();
        }
        // Every other value is read as text and trimmed, and blank text becomes null. So " Yes "
        // gives TRUE, while "1" or "" give null.
        final @Nullable String s;
        if (obj instanceof final TemplateScalarModel scalar) {
            s = StringUtils.trimToNull(scalar.getAsString());
        } else {
            s = StringUtils.trimToNull(obj.toString());
        }
        if (isTrueString(s)) {
            return Boolean.TRUE;
        } else if (isFalseString(s)) {
            return Boolean.FALSE;
        }
        return null;
    }

    public static <E extends Enum<E>> @Nullable E getEnumValue(
            final Class<E> clz,
            final String name,
            final Map<String, ?> params,
            final Environment env) throws TemplateException {
        // Unlike getNullableValue, this method has no array or number handling.
        Object o = params.get(name);
        if (o == null) {
            return null;
        }
        if (o instanceof final BeanModel beanModel) {
            @SuppressWarnings("unchecked")
            E cast = (E) beanModel.getAdaptedObject(clz);
            return cast;
        } else if (o instanceof final TemplateScalarModel scalarModel) {
            // Enum.valueOf needs the exact constant name, case included. Any other string throws
            // IllegalArgumentException, not TemplateException.
            return Enum.valueOf(clz, scalarModel.getAsString());
        } else if (clz.isInstance(o)) {
            @SuppressWarnings("unchecked")
            E cast = (E) o;
            return cast;
        }
        throw new TemplateException("Paramater \"" + name + "\" has wrong type, expected " + clz + " but was " + o.getClass(), env);
    }

    public static IMailTemplateRenderContext getContext(final Environment env) {
        // Throws NullPointerException when setContext has not stored a context in this
        // Environment.
        return Preconditions.checkNotNull(getContextNullable(env));
    }

    private static @Nullable IMailTemplateRenderContext getContextNullable(final Environment env) {
        // The attribute key must match the one used in setContext.
        return (IMailTemplateRenderContext) env.getCustomAttribute("mailTemplateRenderContext");
    }

    public static void setContext(final Environment env, final @Nullable IMailTemplateRenderContext context) {
        env.setCustomAttribute("mailTemplateRenderContext", context);
    }

    public static String escape(final Environment env, final String result) throws TemplateException, IOException {
        final FreemarkerRenderMode renderMode = getRenderMode(env);
        // The visitor picks escapeText or escapeHtml according to the current render mode.
        return renderMode.accept(new FreemarkerRenderMode.FreemarkerRenderTypeVisitor<String>() {

            @Override
            public String visitText() {
                return escapeText(env, result);
            }

            @Override
            public String visitHtml() {
                return escapeHtml(result);
            }
        });
    }

    public static String escapeHtml(final @Nullable String text) {
        return HTMLEscaper.escape(text);
    }

    public static String escapeText(final Environment env, final String text) {
        // Requires a context in the Environment, because the charset comes from it.
        final Map<String, String> replacements = getOrCreateReplacementMap(getContext(env).getCharset());
        // An empty map means the charset can encode every listed character, so the text is
        // returned unchanged.
        if (!replacements.isEmpty()) {
            return replaceEach(text, replacements);
        }
        return text;
    }

    public static String createPlaceholder(final int i) {
        return PLACEHOLDER + i + PLACEHOLDER;
    }

    /**
     * Map entries are copied into two parallel arrays in iteration order, and
     * StringUtils.replaceEach makes one pass. Replaced text is therefore not searched again.
     */
    public static String replaceEach(final String s, final Map<String, String> replacements) {
        final String[] searchStrings = new String[replacements.size()];
        final String[] replaceStrings = new String[replacements.size()];
        int i = 0;
        for (final Map.Entry<String, String> entry : replacements.entrySet()) {
            searchStrings[i] = entry.getKey();
            replaceStrings[i] = entry.getValue();
            i++;
        }
        return StringUtils.replaceEach(s, searchStrings, replaceStrings);
    }

    /**
     * Replacement i takes the place of the placeholder with index i. For example,
     * createPlaceholder(0) + " and " + createPlaceholder(1) with "a", "b" gives "a and b".
     */
    public static String replacePlaceholders(final String s, final String... replacements) {
        final String[] searchStrings = new String[replacements.length];
        for (int i = 0; i < replacements.length; i++) {
            searchStrings[i] = createPlaceholder(i);
        }
        return StringUtils.replaceEach(s, searchStrings, replacements);
    }

    public static String replacePlaceholders(final String s, final Iterable<String> replacements) {
        return replacePlaceholders(s, Iterables.toArray(replacements, String.class));
    }

    private static Map<String, String> getOrCreateReplacementMap(final Charset charset) {
        // Two threads may build a map for the same charset at once. putIfAbsent keeps the first
        // one stored, and both threads return that same instance.
        final Map<String, String> result = REPLACEMENT_MAPS.get(charset);
        if (result != null) {
            return result;
        }
        final Map<String, String> newResult = createReplacementMap(charset);
        final Map<String, String> existing = REPLACEMENT_MAPS.putIfAbsent(charset, newResult);
        return existing != null ? existing : newResult;
    }

    private static Map<String, String> createReplacementMap(final Charset charset) {
        final CharsetEncoder encoder = charset.newEncoder();
        // Only characters the charset cannot encode get an entry. For US-ASCII all thirteen listed
        // characters are replaced; for ISO-8859-1 only the euro sign, the dash and the two
        // quotation marks are, and for UTF-8 the map stays empty.
        final Map<String, String> replacements = Maps.newConcurrentMap();
        addReplacement(encoder, replacements, "\u20AC", "EUR");
        addReplacement(encoder, replacements, "\u2013", "-");
        addReplacement(encoder, replacements, "\u201C", "\"");
        addReplacement(encoder, replacements, "\u00A8", "\"");
        addReplacement(encoder, replacements, "\u201E", "\"");
        addReplacement(encoder, replacements, "\u00B4", "'");
        addReplacement(encoder, replacements, "\u00E4", "ae");
        addReplacement(encoder, replacements, "\u00F6", "oe");
        addReplacement(encoder, replacements, "\u00FC", "ue");
        addReplacement(encoder, replacements, "\u00DF", "ss");
        addReplacement(encoder, replacements, "\u00C4", "Ae");
        addReplacement(encoder, replacements, "\u00D6", "Oe");
        addReplacement(encoder, replacements, "\u00DC", "Ue");
        return replacements;
    }

    private static void addReplacement(
            final CharsetEncoder encoder,
            final Map<String, String> replacements,
            final String ch,
            final String replacement) {
        if (!encoder.canEncode(ch)) {
            replacements.put(ch, replacement);
        }
    }

    public static FreemarkerRenderMode getRenderMode(final Environment env) {
        final IMailTemplateRenderContext context = getContextNullable(env);
        if (context == null) {
            // Without a context the mode falls back to HTML, so escape uses HTML escaping. This
            // also avoids the context lookup that escapeText needs.
            return FreemarkerRenderMode.HTML;
        }
        return context.getRenderMode();
    }

}
