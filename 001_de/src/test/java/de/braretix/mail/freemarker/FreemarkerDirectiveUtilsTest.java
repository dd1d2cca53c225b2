/*
 * Exercises FreemarkerDirectiveUtils on real FreeMarker Environments. A render context holding an
 * output Charset and a FreemarkerRenderMode is attached to each environment with setContext, and
 * escape reads both from there. In TEXT mode characters the charset cannot encode are replaced by
 * ASCII forms; in HTML mode markup characters become entities. The tests also cover typed reading
 * of directive parameters (booleans, numbers, strings, enums, sequences, defaults and errors) and
 * the index-based placeholder helpers.
 */
package de.braretix.mail.freemarker;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import de.braretix.mail.freemarker.example.FreemarkerDirectiveExample;

import freemarker.core.Environment;
import freemarker.template.Configuration;
import freemarker.template.SimpleNumber;
import freemarker.template.SimpleScalar;
import freemarker.template.Template;
import freemarker.template.TemplateBooleanModel;
import freemarker.template.TemplateException;

import java.io.StringWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.Test;

class FreemarkerDirectiveUtilsTest {

    @Test
    void directiveRendersTextAndHtml() throws Exception {
        // Text mode with US-ASCII replaces ö with oe and ü, ß with ue, ss but keeps "<J>" as it
        // is; HTML mode keeps the umlauts and escapes the angle brackets instead.
        assertThat(FreemarkerDirectiveExample.render("Jörg <J>", FreemarkerRenderMode.TEXT, StandardCharsets.US_ASCII))
            .isEqualTo("Gruesse an Joerg <J> per MAIL, Hallo Joerg <J>!");
        assertThat(FreemarkerDirectiveExample.render("Jörg <J>", FreemarkerRenderMode.HTML, StandardCharsets.US_ASCII))
            .isEqualTo("Grüße an Jörg &lt;J&gt; per MAIL, Hallo Jörg &lt;J&gt;!");
    }

    /**
     * Builds an Environment from an empty template, only so that a render context can be attached;
     * escape and getRenderMode take their charset and mode from it.
     */
    private static Environment environment(final Charset charset, final FreemarkerRenderMode mode) throws Exception {
        Environment env = new Template("t", "", new Configuration(Configuration.VERSION_2_3_34))
            .createProcessingEnvironment(Map.of(), new StringWriter());
        FreemarkerDirectiveUtils.setContext(env, FreemarkerDirectiveExample.renderContext(charset, mode));
        return env;
    }

    @Test
    void escapingFollowsModeAndCharset() throws Exception {
        String text = "\u20AC 5 \u2013 \u201EGr\u00FC\u00DFe\u201C <b>";
        // In text mode under US-ASCII the euro sign becomes "EUR", the dash a hyphen, the low and
        // high quotes plain double quotes, ü and ß become ue and ss, and "<b>" stays unescaped.
        assertThat(FreemarkerDirectiveUtils.escape(environment(StandardCharsets.US_ASCII, FreemarkerRenderMode.TEXT), text))
            .isEqualTo("EUR 5 - \"Gruesse\" <b>");
        // UTF-8 can encode every character, so text mode returns the input unchanged.
        assertThat(FreemarkerDirectiveUtils.escape(environment(StandardCharsets.UTF_8, FreemarkerRenderMode.TEXT), text))
            .isEqualTo(text);
        // HTML mode turns & into &amp; and a double quote into &quot;.
        assertThat(FreemarkerDirectiveUtils.escape(environment(StandardCharsets.UTF_8, FreemarkerRenderMode.HTML), "a & \"b\""))
            .isEqualTo("a &amp; &quot;b&quot;");
        Environment withoutContext = environment(StandardCharsets.UTF_8, FreemarkerRenderMode.TEXT);
        FreemarkerDirectiveUtils.setContext(withoutContext, null);
        // With the context removed, the render mode falls back to HTML.
        assertThat(FreemarkerDirectiveUtils.getRenderMode(withoutContext)).isEqualTo(FreemarkerRenderMode.HTML);
        // A null input gives an empty string, not null.
        assertThat(FreemarkerDirectiveUtils.escapeHtml(null)).isEmpty();
    }

    @Test
    void parametersAreReadByType() throws Exception {
        Environment env = environment(StandardCharsets.UTF_8, FreemarkerRenderMode.TEXT);
        // Values are FreeMarker template models, as a directive receives them, not plain Java
        // objects.
        Map<String, Object> params = Map.of(
            "on", new SimpleScalar(" Off "), "yes", TemplateBooleanModel.TRUE, "word", new SimpleScalar("maybe"),
            "count", new SimpleNumber(3), "mode", new SimpleScalar("TEXT"),
            "ids", new freemarker.template.SimpleSequence(java.util.List.of("a", "b"), null));
        // " Off " is read as false, so surrounding blanks and letter case do not stop it from
        // counting as a boolean word.
        assertThat(FreemarkerDirectiveUtils.getNullableBooleanParameter("on", params)).isFalse();
        assertThat(FreemarkerDirectiveUtils.getBooleanParameter("yes", params, env)).isTrue();
        // A string that is not a boolean word gives null from the nullable reader, while
        // getBooleanParameter rejects the same value with a TemplateException.
        assertThat(FreemarkerDirectiveUtils.getNullableBooleanParameter("word", params)).isNull();
        assertThatThrownBy(() -> FreemarkerDirectiveUtils.getBooleanParameter("word", params, env))
            .isInstanceOf(TemplateException.class);
        // The SimpleNumber is unwrapped to a Java Number equal to 3.
        assertThat(FreemarkerDirectiveUtils.getValue(Number.class, "count", params, env)).isEqualTo(3);
        assertThat(FreemarkerDirectiveUtils.getStringParameter("missing", params, "dflt", env)).isEqualTo("dflt");
        // A missing parameter with no default is an error whose message names the parameter.
        assertThatThrownBy(() -> FreemarkerDirectiveUtils.getStringParameter("missing", params, env))
            .isInstanceOf(TemplateException.class).hasMessageContaining("\"missing\" is not defined");
        assertThatThrownBy(() -> FreemarkerDirectiveUtils.getValue(Boolean.class, "word", params, env))
            .hasMessageContaining("wrong type");
        assertThat(FreemarkerDirectiveUtils.getEnumValue(FreemarkerRenderMode.class, "mode", params, env))
            .isEqualTo(FreemarkerRenderMode.TEXT);
        // A sequence model of strings converts to a String[] in its original order.
        assertThat(FreemarkerDirectiveUtils.getValue(String[].class, "ids", params, env)).containsExactly("a", "b");
    }

    @Test
    void placeholdersAreReplacedByIndex() {
        // Uses placeholder indexes 1 and 12, so a one-digit index appears next to a two-digit one
        // in the same string.
        String s = FreemarkerDirectiveUtils.createPlaceholder(1) + "/" + FreemarkerDirectiveUtils.createPlaceholder(12);
        // The values array is indexed by placeholder number, so it needs 13 slots to reach index
        // 12; the unused slots hold empty strings.
        String[] values = new String[13];
        java.util.Arrays.fill(values, "");
        values[1] = "one";
        values[12] = "twelve";
        assertThat(FreemarkerDirectiveUtils.replacePlaceholders(s, values)).isEqualTo("one/twelve");
        // The replacements work in a single pass over the input: "a" becomes "b" and the original
        // "b" becomes "c", and the "b" produced by the first replacement is not replaced again,
        // giving "bc".
        assertThat(FreemarkerDirectiveUtils.replaceEach("ab", Map.of("a", "b", "b", "c"))).isEqualTo("bc");
    }
}
