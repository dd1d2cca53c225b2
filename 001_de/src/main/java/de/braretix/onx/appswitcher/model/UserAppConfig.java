/*
 * Exposes the display data of one app switcher entry, in which only the icon is marked nullable.
 * visit dispatches on the kind of entry through Visitor, whose single callback is for external
 * apps.
 */
package de.braretix.onx.appswitcher.model;

import de.braretix.onx.appswitcher.shared.model.AppId;
import de.braretix.onx.common.business.configfile.model.InitialVisibility;
import de.braretix.onx.drive.shared.model.DriveDocumentId;

import org.jspecify.annotations.Nullable;

/**
 * One entry of a user's app switcher.
 */
public interface UserAppConfig {
    AppId getAppId();

    String getName();

    JustAppType getType();

    String getHomeScreenAppColor();

    @Nullable DriveDocumentId getAppIcon();

    Integer getPosition();

    InitialVisibility getInitialVisibility();

    <T> T visit(Visitor<T> v);

    /**
     * One callback per kind of entry.
     */
    interface Visitor<T> {
        T visitExternalApp(UserExternalAppConfig config);
    }
}
