// Stand-in for the permission service (not available here): answers whether a profile holds an
// action on a tenant, from the grants in its data.
package com.ellebex.stubs.services;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

import tools.jackson.databind.JsonNode;

/**
 * GET /permission/{profileId}/{tenantUuid}/{action} answers true or false.
 */
public final class PermissionStub {
    private PermissionStub() {
    }

    /**
     * Starts it on the port (0 for a free one) with the grants under permission.grants.
     */
    public static HttpServer start(final int port, final JsonNode data) throws IOException {
        final JsonNode grants = data.path("permission").path("grants").deepCopy();
        return StubHttp.start(port, data, (method, path, exchange) -> {
            if (path.size() != 4 || !path.get(0).equals("permission")) {
                return null;
            }
            if (!"GET".equals(method)) {
                return StubHttp.NOT_ALLOWED;
            }
            boolean granted = false;
            for (final JsonNode grant : grants) {
                granted |= grant.path("profileId").asString().equals(path.get(1))
                    && grant.path("tenantUuid").asString().equalsIgnoreCase(path.get(2))
                    && grant.path("action").asString().equals(path.get(3));
            }
            return StubHttp.ok(granted);
        });
    }
}
