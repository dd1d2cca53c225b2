// Stand-in for the internal auth service (not available here): mobile and desktop tokens per
// profile, and TOTP devices with their setup for the caller, verified by RFC 6238.
package com.ellebex.stubs.services;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import tools.jackson.databind.JsonNode;

/**
 * Token and TOTP endpoints over the tokens and devices under auth in the data.
 */
public final class AuthStub {
    private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    record Token(String kind, long profileId, String token) {
    }

    record Device(long profileId, String id, String name) {
    }

    private final List<Token> _tokens;
    private final List<Device> _devices;
    private final Map<Long, byte[]> _pendingSecrets = new HashMap<>();
    private final SecureRandom _random = new SecureRandom();

    private AuthStub(final JsonNode auth) {
        _tokens = new ArrayList<>(Arrays.asList(StubData.MAPPER.treeToValue(auth.path("tokens"), Token[].class)));
        _devices = new ArrayList<>(Arrays.asList(StubData.MAPPER.treeToValue(auth.path("totpDevices"), Device[].class)));
    }

    /**
     * Starts it on the port (0 for a free one) with auth.tokens and auth.totpDevices.
     */
    public static HttpServer start(final int port, final JsonNode data) throws IOException {
        return StubHttp.start(port, data, new AuthStub(data.path("auth"))::handle);
    }

    /**
     * The current RFC 6238 code of a Base32 secret, as an authenticator app shows it.
     */
    public static String code(final String base32Secret) throws GeneralSecurityException {
        final byte[] key = new byte[base32Secret.length() * 5 / 8];
        long buffer = 0;
        int bits = 0;
        int i = 0;
        for (final char c : base32Secret.toCharArray()) {
            buffer = buffer << 5 | BASE32.indexOf(c);
            bits += 5;
            if (bits >= 8) {
                bits -= 8;
                key[i++] = (byte) (buffer >> bits);
            }
        }
        return code(key, System.currentTimeMillis() / 30_000);
    }

    private StubHttp.Reply handle(final String method, final List<String> path, final HttpExchange exchange)
        throws GeneralSecurityException {
        final int n = path.size();
        if (n >= 3 && path.get(0).equals("token") && List.of("mobile", "desktop").contains(path.get(1))) {
            final String kind = path.get(1);
            final long profileId = Long.parseLong(path.get(2));
            if (n == 4 && path.get(3).equals("count")) {
                return !"GET".equals(method) ? StubHttp.NOT_ALLOWED : StubHttp.ok(
                    _tokens.stream().filter(t -> t.kind().equals(kind) && t.profileId() == profileId).count());
            }
            if (n == 3) {
                if (!"DELETE".equals(method)) {
                    return StubHttp.NOT_ALLOWED;
                }
                final String query = exchange.getRequestURI().getQuery();
                final String kept = query != null && Arrays.asList(query.split("&")).contains("excludeCurrentSession=true")
                    ? bearer(exchange) : null;
                _tokens.removeIf(t -> t.kind().equals(kind) && t.profileId() == profileId && !t.token().equals(kept));
                return StubHttp.OK;
            }
        }
        if (n == 2 && path.get(0).equals("totp") && path.get(1).equals("setup")) {
            if (!"GET".equals(method)) {
                return StubHttp.NOT_ALLOWED;
            }
            final Long caller = caller(exchange);
            if (caller == null) {
                return new StubHttp.Reply(401, null);
            }
            final byte[] secret = new byte[20];
            _random.nextBytes(secret);
            _pendingSecrets.put(caller, secret);
            return StubHttp.ok(Map.of("secret", base32(secret)));
        }
        if (n == 3 && path.get(0).equals("totp") && path.get(1).equals("setup")) {
            if (!"PUT".equals(method)) {
                return StubHttp.NOT_ALLOWED;
            }
            final Long caller = caller(exchange);
            if (caller == null) {
                return new StubHttp.Reply(401, null);
            }
            final byte[] secret = _pendingSecrets.get(caller);
            if (secret == null) {
                return new StubHttp.Reply(409, null);
            }
            final long step = System.currentTimeMillis() / 30_000;
            for (long s = step - 1; s <= step + 1; s++) {
                if (code(secret, s).equals(path.get(2))) {
                    _pendingSecrets.remove(caller);
                    _devices.add(new Device(caller, "totp-" + UUID.randomUUID(), "Authenticator"));
                    return StubHttp.ok(true);
                }
            }
            return StubHttp.ok(false);
        }
        if (n == 2 && path.get(0).equals("totp")) {
            final long profileId = Long.parseLong(path.get(1));
            return switch (method) {
                case "GET" -> StubHttp.ok(_devices.stream().filter(d -> d.profileId() == profileId)
                    .map(d -> Map.of("id", d.id(), "name", d.name())).toList());
                case "DELETE" -> {
                    _devices.removeIf(d -> d.profileId() == profileId);
                    yield StubHttp.OK;
                }
                default -> StubHttp.NOT_ALLOWED;
            };
        }
        return null;
    }

    private static String bearer(final HttpExchange exchange) {
        final String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : null;
    }

    private Long caller(final HttpExchange exchange) {
        final String token = bearer(exchange);
        return _tokens.stream().filter(t -> t.token().equals(token)).map(Token::profileId).findFirst().orElse(null);
    }

    private static String code(final byte[] key, final long step) throws GeneralSecurityException {
        final Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key, "HmacSHA1"));
        final byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
        final int o = h[h.length - 1] & 0xf;
        final int binary = (h[o] & 0x7f) << 24 | (h[o + 1] & 0xff) << 16 | (h[o + 2] & 0xff) << 8 | h[o + 3] & 0xff;
        return String.format("%06d", binary % 1_000_000);
    }

    private static String base32(final byte[] bytes) {
        final StringBuilder out = new StringBuilder();
        int buffer = 0;
        int bits = 0;
        for (final byte b : bytes) {
            buffer = buffer << 8 | b & 0xff;
            bits += 8;
            while (bits >= 5) {
                bits -= 5;
                out.append(BASE32.charAt(buffer >> bits & 31));
            }
        }
        return bits > 0 ? out.append(BASE32.charAt(buffer << 5 - bits & 31)).toString() : out.toString();
    }
}
