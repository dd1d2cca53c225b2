package de.braretix.onx.ada;

import de.braretix.onx.common.business.AbstractInternalApiConnector;
import de.braretix.onx.server.business.JucoServerVersionService;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClient;

/**
 * Client for the internal admin service.
 */
@Service
public class AdminInternalConnector extends AbstractInternalApiConnector {

    public AdminInternalConnector(
        @Value("${just-admin.internal.url}") final String adminInternalBaseUrl,
        final RestClient.Builder restClientBuilder,
        final JucoServerVersionService versionService) {
        super(adminInternalBaseUrl, restClientBuilder, versionService);
    }

    /**
     * Has the admin service send all its tenants to the tenants topic again.
     */
    public void republishAllTenants() {
        _restClient.post().uri("/republish/tenants").retrieve().toBodilessEntity();
    }

    /**
     * Has the admin service send all its app configurations again.
     */
    public void republishAllAppConfigs() {
        _restClient.post().uri("/republish/appconfigs").retrieve().toBodilessEntity();
    }
}
