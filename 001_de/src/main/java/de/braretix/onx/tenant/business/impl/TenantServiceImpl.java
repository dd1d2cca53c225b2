/*
 * Spring service that implements tenant lookup, creation and deletion by handing each call to the
 * tenant DAO. Reads and upserts go straight to the DAO. Deletion is wrapped in the shared deletion
 * service's transaction and returns an after-commit callback, which the caller keeps and invokes
 * later, as the Kafka consumer does.
 */
package de.braretix.onx.tenant.business.impl;

import de.braretix.onx.common.deletion.DeletionService;
import de.braretix.onx.common.deletion.TransactionCallbackWithDeleteAction;
import de.braretix.onx.common.deletion.model.DeleteAction;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.common.shared.server.AfterCommitCallback;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.tenant.business.TenantService;
import de.braretix.onx.tenant.integration.persistence.TenantDAO;
import de.braretix.onx.tenant.integration.persistence.model.Tenant;

import java.util.NoSuchElementException;
import java.util.Optional;

import org.jspecify.annotations.Nullable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.TransactionStatus;

@Service
public class TenantServiceImpl implements TenantService {
    /**
     * Fixed person id of -1, passed as the acting person for every tenant deletion; no
     * caller-supplied person is involved.
     */
    private static final PersonId DELETED_PERSON_ID = new PersonId(-1L);
    private final TenantDAO _tenantDAO;
    private final DeletionService _deletionService;


    @Autowired
    public TenantServiceImpl(final TenantDAO tenantDAO, final DeletionService deletionService) {
        _tenantDAO = tenantDAO;
        _deletionService = deletionService;
    }

    @Override
    public Optional<TenantId> getOnlyTenant() {
        var tenants = _tenantDAO.getAllTenants();
        // Zero tenants and more than one tenant both yield empty, so a caller can't tell the two
        // cases apart. With exactly one tenant, its id is returned.
        if (tenants.size() != 1) {
            return Optional.empty();
        }
        return Optional.of(tenants.getFirst());
    }

    @Override
    public Optional<Tenant> getTenantById(final TenantId tenantId) {
        return _tenantDAO.get(tenantId);
    }

    @Override
    public @Nullable
    String getSubdomain(final @Nullable TenantId tenantId) {
        // A null id short-circuits to null, while an id with no stored tenant throws
        // NoSuchElementException. A stored tenant may itself return a null subdomain.
        if (tenantId == null) {
            return null;
        }
        Tenant tenant = _tenantDAO.get(tenantId).orElseThrow(
            () -> new NoSuchElementException("TenantId " + tenantId + " not found"));
        return tenant.getSubdomain();
    }

    @Override
    public AfterCommitCallback<Object> deleteTenant(final TenantId tenantId) {
        // The anonymous callback runs inside the deletion service's transaction and removes the
        // tenant through the DAO; its DeleteAction argument is not read. The AfterCommitCallback
        // handed back is whatever the deletion service returns.
        return _deletionService.deleteInTransactionWithDeleteActionAndReturnCallback(
            tenantId, DELETED_PERSON_ID, new TransactionCallbackWithDeleteAction<>() {
                @Override
                public Object doInTransactionWithDeleteAction(
                    final TransactionStatus status,
                    final DeleteAction deleteAction) {
                    _tenantDAO.delete(tenantId);
                    return this;
                }
            });
    }

    @Override
    public void createOrUpdateTenant(
        final TenantId tenantId,
        final String name,
        final @Nullable String subdomain,
        final @Nullable String logoId,
        final String globalHighlightColor,
        final @Nullable String deeplKey,
        final boolean msTeamsEnabled) {
        _tenantDAO.upsert(
            tenantId,
            name,
            subdomain,
            logoId,
            globalHighlightColor,
            deeplKey,
            msTeamsEnabled);
    }
}
