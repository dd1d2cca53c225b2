/*
 * Groups the attribute configurations read from profile-attributes.json into sections, and Jackson
 * builds both levels through the annotated constructors. The lists are stored and returned as
 * given, with no copy and no check.
 */
package de.braretix.onx.profile.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableList;

/**
 * The profile attributes, grouped in sections.
 */
public class ProfileAttributesConfiguration {
    private final ImmutableList<Section> _sections;

    @JsonCreator
    public ProfileAttributesConfiguration(@JsonProperty("sections") final ImmutableList<Section> sections) {
        _sections = sections;
    }

    public ImmutableList<Section> getSections() {
        return _sections;
    }

    /**
     * A group of attributes.
     */
    public static class Section {
        private final ImmutableList<ProfileAttributeConfiguration> _attributes;

        @JsonCreator
        public Section(@JsonProperty("attributes") final ImmutableList<ProfileAttributeConfiguration> attributes) {
            _attributes = attributes;
        }

        public ImmutableList<ProfileAttributeConfiguration> getAttributes() {
            return _attributes;
        }
    }
}
