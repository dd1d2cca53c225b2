// Stand-in for the data of the product's internal services (not available here): the seed that
// every stand-in in this module starts from, read from services.json on the classpath.
package com.ellebex.stubs.services;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.json.JsonMapper;

/**
 * Seed data of the stand-ins.
 */
public final class StubData {
    static final JsonMapper MAPPER = new JsonMapper();

    private StubData() {
    }

    /**
     * A fresh copy of services.json; each stand-in keeps its own state from it.
     */
    public static JsonNode load() {
        try (InputStream in = StubData.class.getResourceAsStream("/services.json")) {
            return MAPPER.readTree(in);
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
