/*
 * Asks the permission service over REST whether a person may perform a static action in a tenant.
 * The constructor clones the RestClient builder before setting the base URL from
 * just-permission.internal.url, so the base URL does not carry over to other clients built from
 * the same builder.
 */
package de.braretix.permission.client.rest;

import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.common.shared.model.action.StaticPermissionAction;
import de.braretix.onx.container.shared.model.TenantId;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClient;

/**
 * Client of the permission service.
 */
@Service
public class PermissionRequestConnector {
    private final RestClient _restClient;

    public PermissionRequestConnector(
        @Value("${just-permission.internal.url}") final String permissionBaseUrl,
        final RestClient.Builder restClientBuilder) {
        _restClient = restClientBuilder.clone().baseUrl(permissionBaseUrl).build();
    }

    /**
     * Whether the person holds the action on the tenant; a response without a body means no.
     */
    public boolean hasPermission(final PersonId personId, final TenantId tenantId, final StaticPermissionAction action) {
        // The person is sent by its profile id and the action is expanded into the path.
        // Boolean.TRUE.equals turns an empty body into false, while an error status is not caught
        // here and surfaces as an exception from retrieve.
        return Boolean.TRUE.equals(_restClient.get()
            .uri("/permission/{profileId}/{tenantId}/{action}", personId.asProfileId(), tenantId.getUuid(), action)
            .retrieve()
            .body(Boolean.class));
    }
}
