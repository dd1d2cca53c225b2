/*
 * Describes one profile attribute, which Jackson builds through the annotated constructor. The
 * name and type are required in the JSON, the search type falls back to NONE, and the three flags
 * and the value list stay null when absent. All fields are final. Only the badge flag has a getter
 * that turns null into false; isClickable and isPhoneNumber return the raw Boolean, so their
 * callers must handle null.
 */
package de.braretix.onx.profile.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableList;

import org.jspecify.annotations.Nullable;

/**
 * Configuration of one profile attribute. Flags not given are null.
 */
public class ProfileAttributeConfiguration {
    private final String _name;
    private final ProfileAttributeType _type;
    private final ProfileAttributeSearchType _searchType;
    private final @Nullable Boolean _visibleOnBadge;
    private final @Nullable Boolean _clickable;
    private final @Nullable Boolean _phoneNumber;
    private final @Nullable ImmutableList<String> _values;

    /**
     * A missing search type reads as NONE.
     */
    @JsonCreator
    public ProfileAttributeConfiguration(
        @JsonProperty(value = "name", required = true) final String name,
        @JsonProperty(value = "type", required = true) final ProfileAttributeType type,
        @JsonProperty("searchType") final @Nullable ProfileAttributeSearchType searchType,
        @JsonProperty("visibleOnBadge") final @Nullable Boolean visibleOnBadge,
        @JsonProperty("clickable") final @Nullable Boolean clickable,
        @JsonProperty("phoneNumber") final @Nullable Boolean phoneNumber,
        @JsonProperty("values") final @Nullable ImmutableList<String> values) {
        _name = name;
        _type = type;
        // Without this default, a missing searchType would be null, and
        // ProfileAttributeSearchType.isSearchable, which tests != NONE, would then count the
        // attribute as searchable.
        _searchType = searchType == null ? ProfileAttributeSearchType.NONE : searchType;
        _visibleOnBadge = visibleOnBadge;
        _clickable = clickable;
        _phoneNumber = phoneNumber;
        _values = values;
    }

    public String getName() {
        return _name;
    }

    public ProfileAttributeType getType() {
        return _type;
    }

    public ProfileAttributeSearchType getSearchType() {
        return _searchType;
    }

    public boolean isVisibleOnBadgeNullSafe() {
        // Boolean.TRUE.equals treats null and false alike, so an attribute without visibleOnBadge
        // is not shown on the badge.
        return Boolean.TRUE.equals(_visibleOnBadge);
    }

    public @Nullable Boolean isClickable() {
        return _clickable;
    }

    public @Nullable Boolean isPhoneNumber() {
        return _phoneNumber;
    }

    /**
     * The values a selection attribute can take, null for free text.
     */
    public @Nullable ImmutableList<String> getValues() {
        return _values;
    }
}
