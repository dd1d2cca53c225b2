/*
 * Builds BasicMessages proxies through DynamicI18n for a given Locale and checks the formatted
 * texts. Default texts are formatted with the rules of the locale, a locale's translation replaces
 * the default text per method, and a method with no translation keeps its default text. The JVM
 * default locale does not take part in the lookup.
 */
package com.ellebex.toro.common.shared.i18n;

import static org.assertj.core.api.Assertions.assertThat;

import de.braretix.gwt.i18n.dynamic.client.DynamicI18n;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class BasicMessagesTest {

    @Test
    void formatsDefaultTextsInTheLocale() {
        BasicMessages messages = DynamicI18n.get(BasicMessages.class, Locale.ENGLISH);
        assertThat(messages.delete("x")).isEqualTo("Delete x");
        // Each argument fills its own slot: 12 and 200 give "(12/200)".
        assertThat(messages.remaining(12, 200)).isEqualTo("(12/200)");
        assertThat(messages.uploadedXOfYKBs(1.5f, 20f)).isEqualTo("1.5 of 20.0 KB");
        assertThat(messages.oneComment()).isEqualTo("1 comment");
        // The same English default text under Locale.GERMAN formats the floats with a decimal
        // comma, "1,5" and "20,0", so number formatting follows the locale even when the words are
        // not translated.
        assertThat(DynamicI18n.get(BasicMessages.class, Locale.GERMAN).uploadedXOfYKBs(1.5f, 20f)).isEqualTo("1,5 of 20,0 KB");
    }

    @Test
    void translationOfTheLocaleWinsOverTheDefault() {
        BasicMessages german = DynamicI18n.get(BasicMessages.class, Locale.GERMANY);
        assertThat(german.delete("x")).isEqualTo("x löschen");
        assertThat(german.xComments(3)).isEqualTo("3 Kommentare");
        // page has no German translation, so the default text is used for that method alone while
        // delete and xComments are translated.
        assertThat(german.page(2)).isEqualTo("Page 2");
        // no fallback to the German bundle of a German default locale
        Locale previous = Locale.getDefault();
        // Changing the JVM-wide default locale affects every later test in the same JVM, so the
        // old value is restored in the finally block.
        Locale.setDefault(Locale.GERMAN);
        try {
            assertThat(DynamicI18n.get(BasicMessages.class, Locale.FRENCH).delete("x")).isEqualTo("Delete x");
        } finally {
            Locale.setDefault(previous);
        }
    }
}
