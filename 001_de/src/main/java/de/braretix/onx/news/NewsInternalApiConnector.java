/*
 * Configures the client for the internal news service by passing the base URL from the setting
 * just-news.internal.url, the RestClient builder and the server version service to
 * AbstractInternalApiConnector; the class adds nothing beyond this wiring.
 */
package de.braretix.onx.news;

import de.braretix.onx.common.business.AbstractInternalApiConnector;
import de.braretix.onx.server.business.JucoServerVersionService;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClient;

/**
 * Client for the internal news service.
 */
@Service
public class NewsInternalApiConnector extends AbstractInternalApiConnector {

    public NewsInternalApiConnector(
        @Value("${just-news.internal.url}") final String newsInternalBaseUrl,
        final RestClient.Builder restClientBuilder,
        final JucoServerVersionService versionService) {
        super(newsInternalBaseUrl, restClientBuilder, versionService);
    }
}
