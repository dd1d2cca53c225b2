/*
 * Shows how a FreeMarker directive uses FreemarkerDirectiveUtils. render builds a template from a
 * fixed string, binds the name and a GreetingDirective into the data model, attaches a render
 * context and processes the template into a string. The directive reads its name, formal and
 * channel parameters through the utilities, builds a salutation and writes it escaped through the
 * environment it is given. The context is set on the environment before process, because escape
 * receives only the environment. main renders the same name twice, as US-ASCII text and as UTF-8
 * HTML.
 */
package de.braretix.mail.freemarker.example;

import de.braretix.mail.freemarker.FreemarkerDirectiveUtils;
import de.braretix.mail.freemarker.FreemarkerRenderMode;
import de.braretix.mail.freemarker.IMailTemplateRenderContext;

import freemarker.core.Environment;
import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateDirectiveBody;
import freemarker.template.TemplateDirectiveModel;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Renders a mail template through a directive that reads its parameters and escapes its output
 * with FreemarkerDirectiveUtils, once as US-ASCII text and once as HTML.
 */
public final class FreemarkerDirectiveExample {

    /**
     * The directive is called twice: once with formal "yes" and channel MAIL, and once with formal
     * "off" and no channel, so both endings of the salutation are produced.
     */
    private static final String TEMPLATE =
        "<@greeting name=name formal=\"yes\" channel=\"MAIL\"/> <@greeting name=name formal=\"off\"/>";

    private FreemarkerDirectiveExample() {
    }

    /**
     * {@code <@greeting name=... formal=yes|no [channel=MAIL|CHAT]/>} writes a salutation for the
     * name, escaped for the render mode.
     */
    static final class GreetingDirective implements TemplateDirectiveModel {
        /**
         * The values a template may pass as channel; getEnumValue maps the parameter to one of
         * them.
         */
        enum Channel { MAIL, CHAT }

        @Override
        @SuppressWarnings("rawtypes")
        public void execute(
            final Environment env,
            final Map params,
            final TemplateModel[] loopVars,
            final TemplateDirectiveBody body) throws TemplateException, IOException {
            @SuppressWarnings("unchecked")
            final Map<String, ?> parameters = params;
            final String name = FreemarkerDirectiveUtils.getStringParameter("name", parameters, env);
            final boolean formal = FreemarkerDirectiveUtils.getBooleanParameter("formal", parameters, env);
            // channel may be null, and then the salutation ends with "!" instead of naming a
            // channel.
            final Channel channel = FreemarkerDirectiveUtils.getEnumValue(Channel.class, "channel", parameters, env);
            // The salutation is built around placeholder 0, which replacePlaceholders fills with
            // the name; with formal true and channel MAIL the pattern reads "Grüße an " +
            // placeholder + " per MAIL,".
            final String text = FreemarkerDirectiveUtils.replacePlaceholders(
                (formal ? "Grüße an " : "Hallo ") + FreemarkerDirectiveUtils.createPlaceholder(0)
                    + (channel == null ? "!" : " per " + channel + ","),
                name);
            // Escaping runs after the name is inserted, so characters in the name such as < are
            // escaped together with the fixed text.
            env.getOut().write(FreemarkerDirectiveUtils.escape(env, text));
        }
    }

    public static String render(final String name, final FreemarkerRenderMode mode, final Charset charset)
        throws IOException, TemplateException {
        // A new Configuration is created and the template is parsed from the constant on every
        // call to render.
        final Template template = new Template("example", TEMPLATE, new Configuration(Configuration.VERSION_2_3_34));
        final StringWriter out = new StringWriter();
        final Environment env = template.createProcessingEnvironment(
            Map.of("name", name, "greeting", new GreetingDirective()), out);
        FreemarkerDirectiveUtils.setContext(env, renderContext(charset, mode));
        env.process();
        return out.toString();
    }

    /**
     * A mail rendered in the charset and mode.
     */
    public static IMailTemplateRenderContext renderContext(final Charset charset, final FreemarkerRenderMode mode) {
        return new IMailTemplateRenderContext() {
            @Override
            public Charset getCharset() {
                return charset;
            }

            @Override
            public FreemarkerRenderMode getRenderMode() {
                return mode;
            }
        };
    }

    public static void main(final String[] args) throws IOException, TemplateException {
        // The name holds non-ASCII letters and angle brackets, so the two calls show the output
        // both for a charset without those letters and for HTML.
        System.out.println("TEXT (US-ASCII): " + render("Jörg <Ölmann>", FreemarkerRenderMode.TEXT, StandardCharsets.US_ASCII));
        System.out.println("HTML (UTF-8):    " + render("Jörg <Ölmann>", FreemarkerRenderMode.HTML, StandardCharsets.UTF_8));
    }
}
