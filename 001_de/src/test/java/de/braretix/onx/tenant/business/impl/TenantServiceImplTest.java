/*
 * Runs the tenant service against the application's database. Each test starts from an empty
 * tenant table. One test creates, updates, reads and deletes a tenant and checks the delete_action
 * row. The other checks getOnlyTenant for zero, one and two tenants, and how getSubdomain treats a
 * missing subdomain, a null id and an unknown id.
 */
package de.braretix.onx.tenant.business.impl;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.ellebex.toro.BackendApplication;

import de.braretix.onx.common.shared.server.AfterCommitCallback;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.tenant.business.TenantService;
import de.braretix.onx.tenant.integration.persistence.model.Tenant;

import java.util.Map;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest(classes = BackendApplication.class)
class TenantServiceImplTest {

    @Autowired
    TenantService _tenantService;

    @Autowired
    JdbcTemplate _jdbcTemplate;

    @BeforeEach
    void clear() {
        // Emptying the table matters for getOnlyTenant, which the tests expect to be empty unless
        // exactly one tenant exists.
        _jdbcTemplate.update("DELETE FROM tenant");
    }

    @Test
    void createUpdateFindAndDeleteTenant() {
        TenantId id = TenantId.random();
        _tenantService.createOrUpdateTenant(id, "Acme", null, null, "#000", null, false);
        // The second call with the same id overwrites the first: name, Teams flag and subdomain
        // read back from it.
        _tenantService.createOrUpdateTenant(id, "Acme AG", "acme", "logo", "#fff", "key", true);

        Tenant tenant = _tenantService.getTenantById(id).orElseThrow();
        assertThat(tenant.getName()).isEqualTo("Acme AG");
        assertThat(tenant.isMsTeamsEnabled()).isTrue();
        assertThat(_tenantService.getSubdomain(id)).isEqualTo("acme");
        assertThat(_tenantService.getOnlyTenant()).contains(id);

        AfterCommitCallback<Object> callback = _tenantService.deleteTenant(id);
        assertThat(_tenantService.getTenantById(id)).isEmpty();
        // Deleting leaves a delete_action row keyed by the id string; deleted_by holds -1, and the
        // map key is the upper-case column label.
        Map<String, Object> deletion = _jdbcTemplate.queryForMap(
            "SELECT deleted_by FROM delete_action WHERE item_id = ?", id.toString());
        assertThat(deletion).containsEntry("DELETED_BY", -1L);
        // The returned callback is run by hand here and must not throw.
        callback.afterCommit();
    }

    @Test
    void onlyTenantNeedsExactlyOneAndSubdomainTellsMissingFromUnknown() {
        assertThat(_tenantService.getOnlyTenant()).isEmpty();
        TenantId first = TenantId.random();
        _tenantService.createOrUpdateTenant(first, "One", null, null, "#000", null, false);
        assertThat(_tenantService.getSubdomain(first)).isNull();
        assertThat(_tenantService.getSubdomain(null)).isNull();
        // An unknown id throws, unlike a known tenant without a subdomain or a null id, which both
        // give null.
        assertThatThrownBy(() -> _tenantService.getSubdomain(TenantId.random())).isInstanceOf(NoSuchElementException.class);
        _tenantService.createOrUpdateTenant(TenantId.random(), "Two", null, null, "#000", null, false);
        assertThat(_tenantService.getOnlyTenant()).isEmpty();
    }
}
