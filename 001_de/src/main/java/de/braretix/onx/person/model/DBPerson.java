package de.braretix.onx.person.model;

import de.braretix.onx.common.shared.model.PersonId;

import org.jspecify.annotations.Nullable;

/**
 * A row of the person table; the id is null until the person is saved.
 */
public class DBPerson {
    private @Nullable PersonId _id;
    private @Nullable String _firstName;
    private @Nullable String _lastName;
    private @Nullable String _email;

    public @Nullable PersonId getId() {
        return _id;
    }

    public void setId(final @Nullable PersonId id) {
        _id = id;
    }

    public @Nullable String getFirstName() {
        return _firstName;
    }

    public void setFirstName(final @Nullable String firstName) {
        _firstName = firstName;
    }

    public @Nullable String getLastName() {
        return _lastName;
    }

    public void setLastName(final @Nullable String lastName) {
        _lastName = lastName;
    }

    public @Nullable String getEmail() {
        return _email;
    }

    public void setEmail(final @Nullable String email) {
        _email = email;
    }

    /**
     * First and last name, separated by a blank where both are set.
     */
    public String getFullName() {
        return ((_firstName == null ? "" : _firstName) + " " + (_lastName == null ? "" : _lastName)).trim();
    }
}
