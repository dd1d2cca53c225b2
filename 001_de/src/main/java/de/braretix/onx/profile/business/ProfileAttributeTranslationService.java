/*
 * Loads the attribute value translations once, when the service is built, from the classpath file
 * profile-attribute-translations.json, and returns the same immutable multimap on every call.
 * Because it is a set multimap, duplicate translations of a value collapse into one. If the file
 * is missing or cannot be mapped, the constructor throws and the bean is not created.
 */
package de.braretix.onx.profile.business;

import com.google.common.collect.ImmutableSetMultimap;

import java.io.IOException;
import java.io.InputStream;

import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Service;

import tools.jackson.core.type.TypeReference;
import tools.jackson.databind.json.JsonMapper;

/**
 * Translations of attribute values, read from profile-attribute-translations.json: each value with
 * its translations into the languages.
 */
@Service
public class ProfileAttributeTranslationService {
    private final ImmutableSetMultimap<String, String> _translations;

    public ProfileAttributeTranslationService(final JsonMapper jsonMapper) throws IOException {
        try (InputStream in = new ClassPathResource("profile-attribute-translations.json").getInputStream()) {
            _translations = jsonMapper.readValue(in, new TypeReference<ImmutableSetMultimap<String, String>>() {
            });
        }
    }

    public ImmutableSetMultimap<String, String> getAllProfileAttributeTranslations() {
        return _translations;
    }
}
