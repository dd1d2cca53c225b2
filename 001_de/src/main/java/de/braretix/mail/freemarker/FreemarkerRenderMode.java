/*
 * Each of the two render modes overrides accept to call its own visitor method, so a caller gets a
 * mode-specific result by implementing FreemarkerRenderTypeVisitor instead of switching on the
 * enum.
 */
package de.braretix.mail.freemarker;

/**
 * Whether a mail template renders plain text or HTML.
 */
public enum FreemarkerRenderMode {
    TEXT {
        @Override
        public <T> T accept(final FreemarkerRenderTypeVisitor<T> visitor) {
            return visitor.visitText();
        }
    },
    HTML {
        @Override
        public <T> T accept(final FreemarkerRenderTypeVisitor<T> visitor) {
            return visitor.visitHtml();
        }
    };

    public abstract <T> T accept(FreemarkerRenderTypeVisitor<T> visitor);

    public interface FreemarkerRenderTypeVisitor<T> {
        T visitText();

        T visitHtml();
    }
}
