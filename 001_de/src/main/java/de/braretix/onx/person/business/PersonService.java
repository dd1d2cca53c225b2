/*
 * Maps persons to rows of the person table through JdbcTemplate, with three operations: a lookup
 * by id that fills the names and e-mail, an insert into a tenant that takes the key the database
 * generates, and an update that overwrites the names and e-mail of a saved row. For a new person,
 * insert must run before update, because update needs the id that insert sets on the DBPerson.
 */
package de.braretix.onx.person.business;

import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.person.model.DBPerson;

import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Objects;

import org.jspecify.annotations.Nullable;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.stereotype.Service;

/**
 * Reads and saves persons in the person table.
 */
@Service
public class PersonService {
    private final JdbcTemplate _jdbcTemplate;

    public PersonService(final JdbcTemplate jdbcTemplate) {
        _jdbcTemplate = jdbcTemplate;
    }

    public @Nullable DBPerson getPersonById(final PersonId personId) {
        // query returns a list, so an unknown id gives an empty list and null rather than an
        // exception. The id is taken from the argument, not read from the row, and only the names
        // and e-mail columns are mapped.
        return _jdbcTemplate.query("SELECT * FROM person WHERE id = ?", (rs, row) -> {
            final DBPerson person = new DBPerson();
            person.setId(personId);
            person.setFirstName(rs.getString("first_name"));
            person.setLastName(rs.getString("last_name"));
            person.setEmail(rs.getString("email"));
            return person;
        }, personId.id()).stream().findFirst().orElse(null);
    }

    /**
     * Inserts the person into the tenant and sets its new id.
     */
    public PersonId insert(final DBPerson person, final TenantId tenantId) {
        final GeneratedKeyHolder keyHolder = new GeneratedKeyHolder();
        _jdbcTemplate.update(connection -> {
            // RETURN_GENERATED_KEYS makes the driver report the new id, which the
            // GeneratedKeyHolder collects.
            final PreparedStatement statement = connection.prepareStatement(
                "INSERT INTO person (tenant_id, first_name, last_name, email) VALUES (?, ?, ?, ?)",
                Statement.RETURN_GENERATED_KEYS);
            statement.setObject(1, tenantId.getUuid());
            statement.setString(2, person.getFirstName());
            statement.setString(3, person.getLastName());
            statement.setString(4, person.getEmail());
            return statement;
        }, keyHolder);
        // A null key throws NullPointerException here, after the row has already been written. The
        // key is read as a long, so a generated 42 becomes PersonId(42) and is set on the person
        // as well as returned.
        final PersonId id = new PersonId(Objects.requireNonNull(keyHolder.getKey()).longValue());
        person.setId(id);
        return id;
    }

    /**
     * Overwrites the names and e-mail address of the saved person.
     */
    public void update(final DBPerson person) {
        // A person without an id throws NullPointerException before any SQL runs. An id with no
        // matching row updates nothing and raises no error, and the tenant of the row is never
        // changed.
        _jdbcTemplate.update("UPDATE person SET first_name = ?, last_name = ?, email = ? WHERE id = ?",
            person.getFirstName(), person.getLastName(), person.getEmail(), Objects.requireNonNull(person.getId()).id());
    }
}
