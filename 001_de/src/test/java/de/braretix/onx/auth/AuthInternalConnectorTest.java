/*
 * Runs AuthInternalConnector against a local HttpServer started from StubData before the Spring
 * context starts, and points "just-auth.internal.url" at it. Each test binds a mock incoming
 * request carrying a bearer token to the thread and removes it afterwards. The main test calls the
 * connector in order and depends on the changes each call makes to the server's data: it deletes
 * tokens and then counts them, sets up and verifies a TOTP device and then lists the devices.
 * Other tests build their own connectors through connectorTo, aimed at an unreachable port or at a
 * second server whose version field has been changed.
 */
package de.braretix.onx.auth;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.ellebex.stubs.services.AuthStub;
import com.ellebex.stubs.services.StubData;
import com.ellebex.toro.BackendApplication;
import com.sun.net.httpserver.HttpServer;

import de.braretix.onx.auth.model.TOTPDevice;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.server.business.JucoServerVersionService;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.client.ClientHttpRequestInitializer;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.web.client.RestClient;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.node.ObjectNode;

@SpringBootTest(classes = BackendApplication.class)
class AuthInternalConnectorTest {

    private static final HttpServer AUTH;

    static {
        try {
            // Port 0 lets the system choose a free port. A static initializer cannot throw a
            // checked exception, so the IOException is wrapped.
            AUTH = AuthStub.start(0, StubData.load());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @DynamicPropertySource
    static void authUrl(final DynamicPropertyRegistry registry) {
        // The server is already running when Spring reads this supplier, so the real port is known
        // when the property is set.
        registry.add("just-auth.internal.url", () -> "http://localhost:" + AUTH.getAddress().getPort());
    }

    @AfterAll
    static void stopAuth() {
        // Stops the server with no delay once all tests of the class are done.
        AUTH.stop(0);
    }

    @Autowired
    AuthInternalConnector _connector;

    @Autowired
    RestClient.Builder _builder;

    /**
     * The qualifier selects one specific ClientHttpRequestInitializer bean, which connectorTo
     * passes to the connectors it builds.
     */
    @Autowired
    @Qualifier("copyAuthHeaderInitializer")
    ClientHttpRequestInitializer _copyAuthHeader;

    @Autowired
    JucoServerVersionService _versionService;

    @BeforeEach
    void incomingRequestOfProfileOne() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        // Binds a request with a bearer token to the current thread through RequestContextHolder,
        // so request-scoped code called by the connector finds an Authorization header.
        request.addHeader("Authorization", "Bearer desk-1a");
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
    }

    @AfterEach
    void noRequest() {
        // Clears the thread-bound request so it does not carry over to code that runs later on the
        // same thread.
        RequestContextHolder.resetRequestAttributes();
    }

    @Test
    void tokensAndTotpDevicesThroughTheAuthService() throws Exception {
        PersonId one = new PersonId(1);
        assertThat(_connector.countMobileTokensForPerson(one)).isEqualTo(2);
        // Deleting changes the server's data, so the count that follows for person 1 drops from 2
        // to 0 while person 2 keeps its 1.
        _connector.deleteMobileTokensForPerson(one);
        assertThat(_connector.countMobileTokensForPerson(one)).isZero();
        assertThat(_connector.countMobileTokensForPerson(new PersonId(2))).isEqualTo(1);

        // With true, one desktop token of person 1 remains; with false, all of person 2's desktop
        // tokens are removed.
        _connector.deleteDesktopTokensForPerson(one, true);
        assertThat(_connector.countDesktopTokensForPerson(one)).isEqualTo(1);
        _connector.deleteDesktopTokensForPerson(new PersonId(2), false);
        assertThat(_connector.countDesktopTokensForPerson(new PersonId(2))).isZero();

        assertThat(_connector.getTOTPDevices(one)).extracting(TOTPDevice::name).containsExactly("Phone", "Tablet");
        String secret = _connector.setupNewTOTPDevice().secret();
        // Chooses a code that cannot match: "111111" if the correct code is "000000", otherwise
        // "000000".
        assertThat(_connector.verifyNewTOTPDevice("000000".equals(AuthStub.code(secret)) ? "111111" : "000000")).isFalse();
        // The correct code is computed from the returned secret, and after verification person 1
        // has three devices instead of two.
        assertThat(_connector.verifyNewTOTPDevice(AuthStub.code(secret))).isTrue();
        assertThat(_connector.getTOTPDevices(one)).hasSize(3);
        _connector.deleteTOTPDevicesForPerson(one);
        assertThat(_connector.getTOTPDevices(one)).isEmpty();
        assertThat(_connector.isAvailable()).isTrue();
        assertThat(_connector.hasSameJucoVersion()).isTrue();
    }

    @Test
    void verifyingWithoutSecretFailsAndADownServiceIsUnavailable() {
        assertThatThrownBy(() -> _connector.verifyNewTOTPDevice("123456")).isInstanceOf(IllegalStateException.class);
        // Nothing listens on port 1, so the connector reports unavailable rather than throwing.
        assertThat(connectorTo("http://localhost:1").isAvailable()).isFalse();
    }

    @Test
    void versionMismatchMissingOrUnparsableIsNotTheSame() throws Exception {
        // Three cases: a different version, no version field at all, and a version that cannot be
        // parsed.
        for (String version : new String[] { "24.4.0", null, "24.x" }) {
            // Loads fresh data on each pass so that one case's change does not carry into the
            // next.
            ObjectNode data = (ObjectNode) StubData.load();
            if (version == null) {
                data.remove("version");
            } else {
                data.put("version", version);
            }
            // Each case gets its own server on a free port, stopped in the finally block even when
            // the assertion fails.
            HttpServer other = AuthStub.start(0, (JsonNode) data);
            try {
                assertThat(connectorTo("http://localhost:" + other.getAddress().getPort()).hasSameJucoVersion()).isFalse();
            } finally {
                other.stop(0);
            }
        }
    }

    private AuthInternalConnector connectorTo(final String url) {
        // Builds a connector outside Spring with an explicit URL, reusing the injected builder,
        // header initializer and version service.
        return new AuthInternalConnector(url, _builder, _copyAuthHeader, _versionService);
    }
}
