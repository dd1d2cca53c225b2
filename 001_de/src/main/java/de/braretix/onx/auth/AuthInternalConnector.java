/*
 * Client for an internal auth service over HTTP: it counts and deletes a person's mobile and
 * desktop tokens, lists, creates, verifies and deletes TOTP devices, and checks the service's
 * health and version. Two RestClients share one base URL. One adds headers through the
 * copyAuthHeaderInitializer, and the other sends requests without it. Each call depends on which
 * client it uses. The server version is read once at construction, and hasSameJucoVersion compares
 * it with the version the service reports.
 */
package de.braretix.onx.auth;

import com.ellebex.toro.common.shared.model.ServiceException;

import de.braretix.onx.auth.model.TOTPDevice;
import de.braretix.onx.auth.model.TOTPSecret;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.server.business.JucoServerVersionService;
import de.braretix.onx.server.model.JucoVersion;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.client.ClientHttpRequestInitializer;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClient;

import tools.jackson.databind.JsonNode;

@Service
public class AuthInternalConnector {

    private static final Logger LOG = LoggerFactory.getLogger(AuthInternalConnector.class);

    /**
     * Built with the header-copying initializer; used for desktop-token deletion and all TOTP
     * calls.
     */
    private final RestClient _restClientWithAuthHeader;
    /**
     * No request initializer; used for mobile-token calls, token counts and monitoring.
     */
    private final RestClient _anonymousRestClient;
    /**
     * Cached at construction, so later version changes on this server are not seen by
     * hasSameJucoVersion.
     */
    private final String _jucoVersion;

    public AuthInternalConnector(
        @Value("${just-auth.internal.url}") final String pAuthInternalBaseUrl,
        final RestClient.Builder pRestClientBuilder,
        @Qualifier("copyAuthHeaderInitializer") final ClientHttpRequestInitializer pCopyAuthHeaderInitializer,
        final JucoServerVersionService pVersionService) {
        // Cloning gives each client its own builder copy, so the initializer added here does not
        // reach the anonymous client built from the same injected builder.
        _restClientWithAuthHeader = pRestClientBuilder
            .clone()
            .requestInitializer(pCopyAuthHeaderInitializer)
            .baseUrl(pAuthInternalBaseUrl)
            .build();
        _anonymousRestClient = pRestClientBuilder.clone().baseUrl(pAuthInternalBaseUrl).build();
        _jucoVersion = pVersionService.getCurrentVersion();
    }

    public void deleteMobileTokensForPerson(final PersonId pPersonId) {
        _anonymousRestClient
            .delete()
            .uri("/token/mobile/{profileId}", pPersonId.asProfileId())
            .retrieve()
            .toBodilessEntity();
    }

    public long countMobileTokensForPerson(final PersonId pPersonId) {
        final Long result =
            _anonymousRestClient
                .get()
                .uri("/token/mobile/{profileId}/count", pPersonId.asProfileId())
                .retrieve()
                .body(Long.class);
        // A missing response body counts as zero tokens.
        return result != null ? result : 0;
    }

    public void deleteDesktopTokensForPerson(final PersonId pPersonId, final boolean pExcludeCurrentSession) {
        // The flag goes as a query parameter, and the profile id fills the path template; for
        // example, true gives /token/desktop/{id}?excludeCurrentSession=true.
        _restClientWithAuthHeader
            .delete()
            .uri(
                uriBuilder ->
                    uriBuilder
                        .path("/token/desktop/{profileId}")
                        .queryParam("excludeCurrentSession", pExcludeCurrentSession)
                        .build(pPersonId.asProfileId()))
            .retrieve()
            .toBodilessEntity();
    }

    public long countDesktopTokensForPerson(final PersonId pPersonId) {
        final Long result =
            _anonymousRestClient
                .get()
                .uri("/token/desktop/{profileId}/count", pPersonId.asProfileId())
                .retrieve()
                .body(Long.class);
        return result != null ? result : 0;
    }

    public void deleteTOTPDevicesForPerson(final PersonId pPersonId) {
        _restClientWithAuthHeader
            .delete()
            .uri("/totp/{profileId}", pPersonId.asProfileId())
            .retrieve()
            .toBodilessEntity();
    }

    public List<TOTPDevice> getTOTPDevices(final PersonId pPersonId) {
        final TOTPDevice[] result =
            _restClientWithAuthHeader
                .get()
                .uri("/totp/{profileId}", pPersonId.asProfileId())
                .retrieve()
                .body(TOTPDevice[].class);
        // A null or empty array both become an immutable empty list. Otherwise Arrays.asList wraps
        // the array as a fixed-size list.
        return result != null && result.length > 0 ? Arrays.asList(result) : List.of();
    }

    /**
     * Returns null when the response has no body.
     */
    public @Nullable TOTPSecret setupNewTOTPDevice() {
        return _restClientWithAuthHeader
            .get()
            .uri("/totp/setup")
            .retrieve()
            .body(TOTPSecret.class);
    }

    public boolean verifyNewTOTPDevice(final String pCode) {
        return _restClientWithAuthHeader
            .put()
            .uri("/totp/setup/{code}", pCode)
            .retrieve()
            .onStatus(httpStatusCode -> !httpStatusCode.is2xxSuccessful(), (request, clientResponse) -> {
                throw new IllegalStateException("Failed to verify new TOTP device. Internal API return HttpResponse: " +
                    clientResponse.getStatusCode());
            })
            .body(Boolean.class);
    }

    public boolean isAvailable() {
        // Any exception, such as a connection failure or an error status, counts as unavailable.
        try {
            _anonymousRestClient.get()
                .uri("/monitoring/health")
                .retrieve()
                .toBodilessEntity();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean hasSameJucoVersion() {
        try {
            final JsonNode body = _anonymousRestClient.get()
                .uri("/monitoring/info")
                .retrieve()
                .toEntity(JsonNode.class)
                .getBody();
            // A body without a VERSION field counts as a mismatch.
            if (!body.has("VERSION")) {
                LOG.warn("Auth service info response does not contain version field!");
                return false;
            }
            final @Nullable String authVersion = body.get("VERSION").asString();
            // Versions that differ only in build number count as the same.
            return JucoVersion.compareWithoutBuildNumber(_jucoVersion, Objects.requireNonNull(authVersion)) == 0;
        } catch (ServiceException e) {
            LOG.error("hasSameJucoVersion failed!", e);
            return false;
        }
    }
}
