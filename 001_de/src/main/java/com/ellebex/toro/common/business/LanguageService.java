package com.ellebex.toro.common.business;

import com.ellebex.toro.common.shared.model.Language;
import com.google.common.collect.ImmutableSet;

import java.util.List;

public interface LanguageService {
    /**
     * The languages offered to users, named in the given locale.
     */
    List<Language> getAvailableLanguages(String localeId);

    /**
     * Every known language, named in the given locale.
     */
    List<Language> getAllLanguages(String localeId);

    /**
     * The ids of the available languages, the default language first.
     */
    ImmutableSet<String> getAvailableLanguageCode();
}
