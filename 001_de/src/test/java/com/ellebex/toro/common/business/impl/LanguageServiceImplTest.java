/*
 * Checks the LanguageService bean inside a full Spring Boot context, with "/i18n/defaultLanguage"
 * in the SuperopertyContainer deciding which language is listed first. Each test may change that
 * property, and the after-each hook sets it back to "de". The property lives in the context, which
 * the test methods share, so a change would otherwise carry into the next test.
 */
package com.ellebex.toro.common.business.impl;

import static org.assertj.core.api.Assertions.assertThat;

import com.ellebex.superoperty.SuperopertyContainer;
import com.ellebex.toro.common.business.LanguageService;
import com.ellebex.toro.common.shared.model.Language;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class LanguageServiceImplTest {

    @Autowired
    LanguageService _languageService;

    @Autowired
    SuperopertyContainer _container;

    private void setDefaultLanguage(final String language) {
        // Looks up the meta property by path and writes the string onto its base property, the
        // same value the service reads when it orders languages.
        _container.getBaseProperty(_container.getMetaProperty("/i18n/defaultLanguage")).setStringValue(language);
    }

    @AfterEach
    void resetDefault() {
        // Restores "de", the default that the first assertions of defaultLanguageComesFirstAndOnce
        // expect.
        setDefaultLanguage("de");
    }

    @Test
    void languagesAreNamedInTheAskedLocale() {
        // Names follow the locale passed in, not the language being named: with "en", the code
        // "de" comes back as "German".
        assertThat(_languageService.getAvailableLanguages("en")).extracting(Language::getId, Language::getName)
            .containsExactly(org.assertj.core.groups.Tuple.tuple("de", "German"), org.assertj.core.groups.Tuple.tuple("en", "English"));
        assertThat(_languageService.getAllLanguages("de")).extracting(Language::getName)
            .containsExactly("Deutsch", "Englisch", "Spanisch", "Französisch");
    }

    @Test
    void defaultLanguageComesFirstAndOnce() {
        assertThat(_languageService.getAvailableLanguageCode()).containsExactly("de", "en");
        setDefaultLanguage("en");
        // A default that is already available is moved to the front, not repeated: "en" gives en,
        // de.
        assertThat(_languageService.getAvailableLanguageCode()).containsExactly("en", "de");
        setDefaultLanguage("fr");
        // A default that is not otherwise available is still put first: "fr" gives fr, de, en.
        assertThat(_languageService.getAvailableLanguageCode()).containsExactly("fr", "de", "en");
    }
}
