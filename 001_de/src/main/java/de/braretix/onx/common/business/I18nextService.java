/*
 * Contract for translation lookups by type names and language ids: it returns them as a map or as
 * JavaScript text. It also lists the available languages and the resource URLs for namespaces.
 */
package de.braretix.onx.common.business;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import com.ellebex.toro.common.shared.model.Language;

import java.net.URL;
import java.util.List;
import java.util.Map;

public interface I18nextService {
    Map<String, Object> getTranslation(
        List<String> pTypeNames, List<String> pLanguageIds, boolean pShowInfo, boolean pShowMissing);

    String getTranslationAsJavaScript(
        List<String> pTypeNames, List<String> pLanguageIds, boolean pShowInfo, String pCustomVariable, boolean pMinify);

    ImmutableSet<Language> getAvailableLanguages();

    ImmutableList<URL> getResourceURLs(List<String> pNamespaces);
}
