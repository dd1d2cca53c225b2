package com.ellebex.toro.common.business;

import com.ellebex.toro.common.shared.model.Language;

import java.util.List;
import java.util.Locale;

import org.springframework.stereotype.Component;

/**
 * Names languages in the language of a locale, using the JDK's locale display names.
 */
@Component
public class TranslationManager {

    /**
     * For example, "de" in locale "en" is named "German".
     */
    public List<Language> translateList(final List<Language> languages, final String localeId) {
        final Locale locale = Locale.forLanguageTag(localeId);
        return languages.stream()
            .map(l -> new Language(l.getId(), Locale.forLanguageTag(l.getId()).getDisplayName(locale)))
            .toList();
    }
}
