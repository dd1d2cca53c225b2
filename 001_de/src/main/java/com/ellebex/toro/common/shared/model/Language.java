package com.ellebex.toro.common.shared.model;

/**
 * A language by its id (for example "de") and its display name.
 */
public class Language {
    private final String _id;
    private final String _name;

    public Language(final String id, final String name) {
        _id = id;
        _name = name;
    }

    public String getId() {
        return _id;
    }

    public String getName() {
        return _name;
    }
}
