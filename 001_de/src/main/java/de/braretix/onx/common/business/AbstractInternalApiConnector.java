package de.braretix.onx.common.business;

import com.ellebex.toro.common.shared.model.ServiceException;

import de.braretix.onx.server.business.JucoServerVersionService;
import de.braretix.onx.server.model.JucoVersion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.client.RestClient;
import org.springframework.web.client.RestClientException;

import tools.jackson.databind.JsonNode;

/**
 * Client of an internal service, with the monitoring calls that every such service answers.
 */
public abstract class AbstractInternalApiConnector {
    private static final Logger LOG = LoggerFactory.getLogger(AbstractInternalApiConnector.class);

    protected final RestClient _restClient;
    private final String _jucoVersion;

    protected AbstractInternalApiConnector(
        final String baseUrl,
        final RestClient.Builder restClientBuilder,
        final JucoServerVersionService versionService) {
        _restClient = restClientBuilder.clone().baseUrl(baseUrl).build();
        _jucoVersion = versionService.getCurrentVersion();
    }

    /**
     * False when the health call fails in any way.
     */
    public boolean isAvailable() {
        try {
            _restClient.get().uri("/monitoring/health").retrieve().toBodilessEntity();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Whether the service reports this server's version, build numbers aside. A missing or
     * unparsable version, and a service that cannot be asked, count as different.
     */
    public boolean hasSameJucoVersion() {
        try {
            final JsonNode body = _restClient.get().uri("/monitoring/info").retrieve().body(JsonNode.class);
            if (body == null || !body.has("VERSION")) {
                LOG.warn("{}: info response does not contain version field", getClass().getSimpleName());
                return false;
            }
            return JucoVersion.compareWithoutBuildNumber(_jucoVersion, body.get("VERSION").asString()) == 0;
        } catch (ServiceException | RestClientException e) {
            LOG.warn("{}: version check failed: {}", getClass().getSimpleName(), e.toString());
            return false;
        }
    }
}
