// Stand-in plumbing for the product's internal services (not available here): the HTTP part they
// share, path routing, JSON replies and the monitoring endpoints every such service answers.
package com.ellebex.stubs.services;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import tools.jackson.databind.JsonNode;

/**
 * Runs one stand-in on the JDK's HTTP server, on its single dispatcher thread.
 */
final class StubHttp {
    static final Reply OK = new Reply(200, null);
    static final Reply NOT_ALLOWED = new Reply(405, null);

    /**
     * A status and a body written as JSON; a null body sends none.
     */
    record Reply(int status, Object body) {
    }

    /**
     * Answers one request; null means the path is unknown.
     */
    interface Handler {
        Reply handle(String method, List<String> path, HttpExchange exchange) throws Exception;
    }

    private StubHttp() {
    }

    static Reply ok(final Object body) {
        return new Reply(200, body);
    }

    /**
     * Starts a server on localhost that answers health and info itself and all else by the handler.
     */
    static HttpServer start(final int port, final JsonNode data, final Handler handler) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final Map<String, String> info = data.has("version") ? Map.of("VERSION", data.get("version").asString()) : Map.of();
        server.createContext("/", exchange -> {
            try (exchange) {
                final String method = exchange.getRequestMethod();
                final List<String> path = Arrays.stream(exchange.getRequestURI().getPath().split("/"))
                    .filter(s -> !s.isEmpty()).toList();
                Reply reply;
                try {
                    reply = switch (String.join("/", path)) {
                        case "monitoring/health" -> "GET".equals(method) ? OK : NOT_ALLOWED;
                        case "monitoring/info" -> "GET".equals(method) ? ok(info) : NOT_ALLOWED;
                        default -> handler.handle(method, path, exchange);
                    };
                } catch (final IllegalArgumentException e) {
                    reply = new Reply(400, e.toString());
                } catch (final Exception e) {
                    reply = new Reply(500, e.toString());
                }
                if (reply == null) {
                    reply = new Reply(404, null);
                }
                final byte[] body = reply.body() == null ? new byte[0] : StubData.MAPPER.writeValueAsBytes(reply.body());
                if (body.length > 0) {
                    exchange.getResponseHeaders().set("Content-Type", "application/json");
                }
                exchange.sendResponseHeaders(reply.status(), body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body);
            }
        });
        server.start();
        return server;
    }
}
