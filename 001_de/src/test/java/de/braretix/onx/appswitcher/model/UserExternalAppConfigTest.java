/*
 * Checks that UserExternalAppConfig equality ignores position, icon URL and client set but not the
 * name, that its type is EXTERNAL, and that visit passes the config to the external-app callback.
 */
package de.braretix.onx.appswitcher.model;

import static org.assertj.core.api.Assertions.assertThat;

import de.braretix.onx.ada.model.AdaExternalAppConfigClient;
import de.braretix.onx.appswitcher.shared.model.AppId;
import de.braretix.onx.common.business.configfile.model.InitialVisibility;

import java.util.Set;

import org.junit.jupiter.api.Test;

class UserExternalAppConfigTest {

    private static UserExternalAppConfig config(final String name, final int position, final String iconUrl, final String client) {
        // App id, URL, colour and flags are fixed; only the name, position, icon URL and client
        // vary between the configs built here.
        return new UserExternalAppConfig(new AppId("wiki"), name, "https://wiki.example", "#fff", null, true, false,
            InitialVisibility.VISIBLE, position, iconUrl, Set.of(new AdaExternalAppConfigClient(client)));
    }

    @Test
    void equalityCoversOnlyTheListedFieldsAndVisitReachesTheExternalCallback() {
        UserExternalAppConfig config = config("Wiki", 1, "a.png", "web");
        // Position, icon URL and client all differ, yet the two configs are equal and share a hash
        // code.
        assertThat(config).isEqualTo(config("Wiki", 2, "b.png", "mobile")).hasSameHashCodeAs(config("Wiki", 2, "b.png", "mobile"));
        assertThat(config).isNotEqualTo(config("Wiki 2", 1, "a.png", "web"));
        assertThat(config.getType()).isEqualTo(JustAppType.EXTERNAL);
        // The method reference is used as the callback for external apps, so visit returns
        // whatever it returns, here the URL.
        assertThat(config.visit(UserExternalAppConfig::getUrl)).isEqualTo("https://wiki.example");
    }
}
