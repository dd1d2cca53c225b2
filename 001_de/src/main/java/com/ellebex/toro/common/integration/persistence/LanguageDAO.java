/*
 * Loads Language rows from the language table through JdbcTemplate, either every row or only those
 * flagged available, both sorted by id. One shared row mapper turns the id and name columns into
 * Language objects.
 */
package com.ellebex.toro.common.integration.persistence;

import com.ellebex.toro.common.shared.model.Language;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * Reads the language table, ordered by id.
 */
@Repository
public class LanguageDAO {
    private static final RowMapper<Language> LANGUAGE_MAPPER =
        (rs, row) -> new Language(rs.getString("id"), rs.getString("name"));
    private final JdbcTemplate _jdbcTemplate;

    public LanguageDAO(final JdbcTemplate jdbcTemplate) {
        _jdbcTemplate = jdbcTemplate;
    }

    public List<Language> getAvailableLanguages() {
        // The available column itself is the WHERE condition, so it must be a boolean column.
        return _jdbcTemplate.query("SELECT id, name FROM language WHERE available ORDER BY id", LANGUAGE_MAPPER);
    }

    public List<Language> getAllLanguages() {
        return _jdbcTemplate.query("SELECT id, name FROM language ORDER BY id", LANGUAGE_MAPPER);
    }
}
