/*
 * Immutable Jackson binding for the JSON body of a tenant record, with nested types for the theme,
 * tracking and Teams settings blocks. Jackson builds each object through its annotated
 * constructor. The consumer reads the object only through its getters and turns the tracking block
 * into the domain TrackingSettings via toTrackingSettings.
 */
package de.braretix.onx.tenant.integration.kafka.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.tracking.model.TrackingSettings;

import org.jspecify.annotations.Nullable;

public class TenantKafkaModel {
    private final TenantId _id;
    private final String _name;
    private final @Nullable String _subdomain;
    private final String _invitationCode;
    private final TenantKafkaTheme _theme;
    private final String _deeplKey;
    private final @Nullable TrackingSettingsKafkaModel _trackingSettings;
    private final @Nullable MsTeamsSettingsKafkaModel _msTeamsSettings;


    /**
     * Only id and name are marked required, so a body missing either one fails deserialization and
     * the consumer skips the record. Every other property is null when absent. Top-level property
     * names are camelCase, while the theme block's keys are upper-case with underscores.
     */
    @JsonCreator
    @JsonIgnoreProperties(ignoreUnknown = true)
    public TenantKafkaModel(
        @JsonProperty(value = "id", required = true) final TenantId id,
        @JsonProperty(value = "name", required = true) final String name,
        @JsonProperty("subdomain") final @Nullable String subdomain,
        @JsonProperty("invitationCode") final String invitationCode,
        @JsonProperty("theme") final TenantKafkaTheme theme,
        @JsonProperty("deeplKey") final String deeplKey,
        @JsonProperty("trackingSettings") final @Nullable TrackingSettingsKafkaModel trackingSettings,
        @JsonProperty("msTeamsSettings") final @Nullable MsTeamsSettingsKafkaModel msTeamsSettings) {
        _id = id;
        _name = name;
        _subdomain = subdomain;
        _invitationCode = invitationCode;
        _theme = theme;
        _deeplKey = deeplKey;
        _trackingSettings = trackingSettings;
        _msTeamsSettings = msTeamsSettings;
    }

    public TenantId getId() {
        return _id;
    }

    public String getName() {
        return _name;
    }

    public @Nullable String getSubdomain() {
        return _subdomain;
    }

    public @Nullable String getInvitationCode() {
        return _invitationCode;
    }

    public TenantKafkaTheme getTheme() {
        return _theme;
    }

    public @Nullable String getDeeplKey() {
        return _deeplKey;
    }

    public @Nullable TrackingSettingsKafkaModel getTrackingSettings() {
        return _trackingSettings;
    }

    public @Nullable MsTeamsSettingsKafkaModel getMsTeamsSettings() {
        return _msTeamsSettings;
    }

    @Override
    public String toString() {
        // The deeplKey value and the tracking and Teams settings are left out, so logging the
        // model does not print the key.
        return "TenantKafkaModel{"
            + "_id=" + _id
            + ", _name='" + _name + '\''
            + ", _subdomain='" + _subdomain + '\''
            + ", _invitationCode='" + _invitationCode + '\''
            + ", _theme=" + _theme
            + '}';
    }

    /**
     * Theme block read from the keys TENANT_LOGO_ID and GLOBAL_HIGHLIGHT_COLOR. A key missing from
     * the block leaves that value null, and a missing block leaves the whole theme null.
     */
    public static class TenantKafkaTheme {
        private final String _logoId;
        private final String _globalHighlightColor;

        @JsonCreator
        @JsonIgnoreProperties(ignoreUnknown = true)
        public TenantKafkaTheme(
            @JsonProperty("TENANT_LOGO_ID") final String logoId,
            @JsonProperty("GLOBAL_HIGHLIGHT_COLOR") final String globalHighlightColor) {
            this._logoId = logoId;
            this._globalHighlightColor = globalHighlightColor;
        }

        public String getLogoId() {
            return _logoId;
        }

        public String getGlobalHighlightColor() {
            return _globalHighlightColor;
        }
    }

    /**
     * Tracking block whose URL and site id may be null. Each call to toTrackingSettings copies all
     * three values, in the order URL, site id and cookie-banner flag, into a new TrackingSettings.
     */
    public static class TrackingSettingsKafkaModel {

        private final @Nullable String _matomoUrl;
        private final @Nullable String _matomoSiteId;
        private final boolean _cookieBannerEnabled;

        @JsonCreator
        @JsonIgnoreProperties(ignoreUnknown = true)
        public TrackingSettingsKafkaModel(
            @JsonProperty("matomoUrl") final @Nullable String matomoUrl,
            @JsonProperty("matomoSiteId") final @Nullable String matomoSiteId,
            @JsonProperty("cookieBannerEnabled") final boolean cookieBannerEnabled) {
            this._matomoUrl = matomoUrl;
            this._matomoSiteId = matomoSiteId;
            this._cookieBannerEnabled = cookieBannerEnabled;
        }

        public @Nullable String getMatomoUrl() {
            return _matomoUrl;
        }

        public @Nullable String getMatomoSiteId() {
            return _matomoSiteId;
        }

        public boolean isCookieBannerEnabled() {
            return _cookieBannerEnabled;
        }

        public TrackingSettings toTrackingSettings() {
            return new TrackingSettings(_matomoUrl, _matomoSiteId, _cookieBannerEnabled);
        }
    }

    /**
     * Teams block holding a single flag. The consumer treats a missing block the same as enabled
     * set to false.
     */
    public static class MsTeamsSettingsKafkaModel {
        private final boolean _enabled;

        @JsonCreator
        @JsonIgnoreProperties(ignoreUnknown = true)
        public MsTeamsSettingsKafkaModel(
            @JsonProperty("enabled") boolean enabled) {
            this._enabled = enabled;
        }

        public boolean isEnabled() {
            return _enabled;
        }
    }
}
