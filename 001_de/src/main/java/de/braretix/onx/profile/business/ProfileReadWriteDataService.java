/*
 * Reads the profile attribute configuration once, at construction, from the classpath file
 * profile-attributes.json, and returns the same object on every call. The stream is closed by
 * try-with-resources after Jackson has built the object. If the file is missing or cannot be
 * mapped, the constructor throws.
 */
package de.braretix.onx.profile.business;

import de.braretix.onx.profile.model.ProfileAttributesConfiguration;

import java.io.IOException;
import java.io.InputStream;

import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Service;

import tools.jackson.databind.json.JsonMapper;

/**
 * Profile data; the attribute configuration is read from profile-attributes.json.
 */
@Service
public class ProfileReadWriteDataService {
    private final ProfileAttributesConfiguration _attributesConfiguration;

    public ProfileReadWriteDataService(final JsonMapper jsonMapper) throws IOException {
        try (InputStream in = new ClassPathResource("profile-attributes.json").getInputStream()) {
            _attributesConfiguration = jsonMapper.readValue(in, ProfileAttributesConfiguration.class);
        }
    }

    public ProfileAttributesConfiguration getAttributesConfiguration() {
        return _attributesConfiguration;
    }
}
