package de.braretix.onx.profile.model;

/**
 * How users can search by an attribute: not at all, by its text, or also by facets of its values.
 */
public enum ProfileAttributeSearchType {
    NONE, SEARCHABLE, FACETABLE;

    /**
     * Facetable attributes are searchable too.
     */
    public static boolean isSearchable(final ProfileAttributeConfiguration cfg) {
        return cfg.getSearchType() != NONE;
    }

    public static boolean isFacetable(final ProfileAttributeConfiguration cfg) {
        return cfg.getSearchType() == FACETABLE;
    }
}
