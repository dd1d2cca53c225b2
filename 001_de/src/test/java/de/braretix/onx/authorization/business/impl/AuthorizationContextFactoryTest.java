/*
 * Checks that authorization contexts from AuthorizationContextFactory grant or refuse the
 * tenant-manager check, with "just-permission.internal.url" pointed at a local permission server
 * built from StubData. The server starts in a static initializer before the Spring context so its
 * port can be registered, and it is stopped after all tests.
 */
package de.braretix.onx.authorization.business.impl;

import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.ellebex.stubs.services.PermissionStub;
import com.ellebex.stubs.services.StubData;
import com.ellebex.toro.BackendApplication;
import com.ellebex.toro.common.shared.model.PermissionDeniedException;
import com.sun.net.httpserver.HttpServer;

import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.container.shared.model.TenantId;

import java.io.IOException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

@SpringBootTest(classes = BackendApplication.class)
class AuthorizationContextFactoryTest {

    private static final HttpServer PERMISSION;

    static {
        try {
            // Port 0 picks a free port; the checked IOException is wrapped because a static
            // initializer cannot throw it.
            PERMISSION = PermissionStub.start(0, StubData.load());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @DynamicPropertySource
    static void permissionUrl(final DynamicPropertyRegistry registry) {
        registry.add("just-permission.internal.url", () -> "http://localhost:" + PERMISSION.getAddress().getPort());
    }

    @AfterAll
    static void stopPermission() {
        PERMISSION.stop(0);
    }

    @Autowired
    AuthorizationContextFactory _factory;

    @Test
    void tenantManagerCheckAsksThePermissionService() {
        // parse returns an Optional, and orElseThrow makes the test fail at once if this fixed id
        // does not parse.
        TenantId acme = TenantId.parse("TENANT,11111111-1111-4111-8111-111111111111").orElseThrow();
        // Person 1 passes the check in this tenant; the call throws nothing.
        _factory.create(new PersonId(1), acme, "de").checkTenantManger();
        // Person 2 is refused in the same tenant; a null language still gives a context.
        assertThatThrownBy(() -> _factory.create(new PersonId(2), acme, null).checkTenantManger())
            .isInstanceOf(PermissionDeniedException.class);
        // Without a tenant id the check is refused, and the message says why.
        assertThatThrownBy(() -> _factory.create(new PersonId(1), null, "de").checkTenantManger())
            .isInstanceOf(PermissionDeniedException.class).hasMessageContaining("No tenant id");
    }
}
