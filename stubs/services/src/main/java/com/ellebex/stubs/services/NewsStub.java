// Stand-in for the internal news service (not available here): only its monitoring endpoints.
package com.ellebex.stubs.services;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

import tools.jackson.databind.JsonNode;

/**
 * The news service as the back end sees it: health and info.
 */
public final class NewsStub {
    private NewsStub() {
    }

    /**
     * Starts it on the port (0 for a free one).
     */
    public static HttpServer start(final int port, final JsonNode data) throws IOException {
        return StubHttp.start(port, data, (method, path, exchange) -> null);
    }
}
