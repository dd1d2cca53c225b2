/*
 * Provides language lists and language codes. Languages are read from the DAO, and each list is
 * passed through the translation manager with the caller's locale id before it is returned. The
 * code set joins the configured default language with the ids of the available languages.
 */
package com.ellebex.toro.common.business.impl;

import com.ellebex.toro.admin.shared.server.superoperty.Settings;
import com.ellebex.toro.common.business.LanguageService;
import com.ellebex.toro.common.business.TranslationManager;
import com.ellebex.toro.common.integration.persistence.LanguageDAO;
import com.ellebex.toro.common.shared.model.Language;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LanguageServiceImpl implements LanguageService {
    private final LanguageDAO _languageDAO;
    private final TranslationManager _translationManager;

    private final Settings _settings;

    @Autowired
    public LanguageServiceImpl(final LanguageDAO languageDAO, final Settings settings, final TranslationManager translationManager) {
        _languageDAO = languageDAO;
        _settings = settings;
        _translationManager = translationManager;
    }

    @Override
    public List<Language> getAvailableLanguages(String localeId) {
        final List<Language> languages = _languageDAO.getAvailableLanguages();
        // The DAO result goes straight to the translation manager, which does the translation for
        // the requested locale.
        return _translationManager.translateList(languages, localeId);
    }

    @Override
    public List<Language> getAllLanguages(String localeId){
        final List<Language> languages = _languageDAO.getAllLanguages();
        return _translationManager.translateList(languages, localeId);
    }

    @Override
    public ImmutableSet<String> getAvailableLanguageCode() {
        final Collection<Language> availableLanguages = _languageDAO.getAvailableLanguages();
        final ImmutableSet.Builder<String> availableLanguageCodes = ImmutableSet.builder();
        for (final Language l : availableLanguages) {
            availableLanguageCodes.add(l.getId());
        }
        // The default language goes in first, so it leads the set's iteration order. ImmutableSet
        // drops duplicates, so if the default is also available it appears once, in first place.
        // For example, default "de" and available "en", "de" give [de, en].
        return ImmutableSet
            .<String> builder()
            .add(_settings.defaultLanguage())
            .addAll(availableLanguageCodes.build())
            .build();
    }
}
