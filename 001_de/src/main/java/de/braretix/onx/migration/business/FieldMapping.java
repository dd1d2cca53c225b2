/*
 * Holds an immutable copy of the attribute-to-field multimap and of the per-attribute parameters.
 * Lookups go forward by attribute, and backward by field through the multimap's inverse.
 */
package de.braretix.onx.migration.business;

import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jspecify.annotations.Nullable;

/**
 * Which fields of a person (for example "person.email") each source attribute fills, and the
 * parameters of each source attribute.
 */
public class FieldMapping {
    private final ImmutableListMultimap<String, String> _fieldsBySourceAttribute;
    private final ImmutableMap<String, Map<String, String>> _parametersBySourceAttribute;

    public FieldMapping(
        final Multimap<String, String> fieldsBySourceAttribute,
        final Map<String, Map<String, String>> parametersBySourceAttribute) {
        // The list multimap keeps each attribute's fields in the source's iteration order, and
        // that order decides the inverse's first match.
        _fieldsBySourceAttribute = ImmutableListMultimap.copyOf(fieldsBySourceAttribute);
        _parametersBySourceAttribute = ImmutableMap.copyOf(parametersBySourceAttribute);
    }

    public Set<String> getSourceAttributeNames() {
        return _fieldsBySourceAttribute.keySet();
    }

    public List<String> getJuCoField(final String sourceAttributeName) {
        // An unknown attribute gives an empty list, not null.
        return _fieldsBySourceAttribute.get(sourceAttributeName);
    }

    /**
     * The first source attribute that fills the field, or null.
     */
    public @Nullable String getSourceAttributeNameByJucoField(final String jucoField) {
        // Example: with email→person.email and mail2→person.email, the result for "person.email"
        // is "email", the earlier entry.
        return _fieldsBySourceAttribute.inverse().get(jucoField).stream().findFirst().orElse(null);
    }

    public Map<String, String> getAttributeParameters(final String sourceAttributeName) {
        // Attributes without parameters get an empty map.
        return _parametersBySourceAttribute.getOrDefault(sourceAttributeName, Map.of());
    }
}
