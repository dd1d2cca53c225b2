package de.braretix.mail.freemarker;

import java.nio.charset.Charset;

/**
 * What a mail template is rendered for: the charset of the mail and the render mode.
 */
public interface IMailTemplateRenderContext {
    Charset getCharset();

    FreemarkerRenderMode getRenderMode();
}
