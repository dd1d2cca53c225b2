/*
 * Immutable per-user view of an external app's switcher settings: name, target URL, colour,
 * optional icon, frame and tab behaviour, visibility, position, default icon URL and client
 * entries. Every value is fixed once by the constructor and only read back through getters. It
 * identifies itself as the EXTERNAL type, and visitors reach it through visitExternalApp. Equality
 * and hashing compare only a subset of the fields.
 */
package de.braretix.onx.appswitcher.model;

import com.google.common.base.MoreObjects;

import de.braretix.onx.ada.model.AdaExternalAppConfigClient;
import de.braretix.onx.appswitcher.shared.model.AppId;
import de.braretix.onx.common.business.configfile.model.InitialVisibility;
import de.braretix.onx.drive.shared.model.DriveDocumentId;

import java.util.Arrays;
import java.util.Set;

import org.jspecify.annotations.Nullable;

public class UserExternalAppConfig implements UserAppConfig {
    private final AppId _appId;
    private final String _name;
    private final String _url;
    /**
     * Passed to the home screen as the app's colour; toString labels it "appColor".
     */
    private final String _homeScreenAppColor;
    /**
     * May be null; getAppIcon returns it unchanged, and null values compare equal in equals.
     */
    private final @Nullable DriveDocumentId _appIcon;
    private final boolean _iFrameApp;
    private final boolean _openInSameTab;
    private final InitialVisibility _initialVisibility;
    /**
     * Boxed, so the constructor accepts null and getPosition can return it.
     */
    private final Integer _position;
    private final String _iconDefaultUrl;
    /**
     * Stores the set reference as given, so a set the caller changes later shows through
     * getClients.
     */
    private final Set<AdaExternalAppConfigClient> _clients;

    public UserExternalAppConfig(
        final AppId pAppId,
        final String pName,
        final String pUrl,
        final String pHomeScreenAppColor,
        final @Nullable DriveDocumentId pIcon,
        final boolean pIFrameApp,
        final boolean pOpenInSameTab,
        final InitialVisibility pInitialVisibility,
        final Integer pPosition,
        final String pIconDefaultUrl,
        final Set<AdaExternalAppConfigClient> pClients) {
        super();
        this._appId = pAppId;
        this._name = pName;
        this._url = pUrl;
        this._homeScreenAppColor = pHomeScreenAppColor;
        this._appIcon = pIcon;
        this._iFrameApp = pIFrameApp;
        this._openInSameTab = pOpenInSameTab;
        this._initialVisibility = pInitialVisibility;
        this._position = pPosition;
        this._iconDefaultUrl = pIconDefaultUrl;
        this._clients = pClients;
    }

    @Override
    public AppId getAppId() {
        return this._appId;
    }

    @Override
    public String getName() {
        return this._name;
    }

    @Override
    public JustAppType getType() {
        // Fixed for this class, whatever the constructor was given.
        return JustAppType.EXTERNAL;
    }

    public String getUrl() {
        return this._url;
    }

    @Override
    public String getHomeScreenAppColor() {
        return this._homeScreenAppColor;
    }

    public boolean isIFrameApp() {
        return this._iFrameApp;
    }

    public boolean isOpenInSameTab() {
        return this._openInSameTab;
    }


    @Override
    public Integer getPosition() {
        return this._position;
    }

    public String getIconDefaultUrl() {
        return this._iconDefaultUrl;
    }
    
    @Override 
    public InitialVisibility getInitialVisibility() {
        return this._initialVisibility;
    }

    public Set<AdaExternalAppConfigClient> getClients() {
        return this._clients;
    }

    @Override
    public <T> T visit(final Visitor<T> v) {
        // Double dispatch: the visitor's external-app branch receives this instance, and its
        // result is returned unchanged.
        return v.visitExternalApp(this);
    }

    /**
     * Shared key for equals and hashCode, so both see the same fields in the same order. Position,
     * default icon URL and clients are left out, so two configs that differ only in those are
     * equal and hash alike.
     */
    private Object[] hashObjects() {
        return new Object[] { this._appId,
            this._name,
            this._url,
            this._appIcon,
            this._homeScreenAppColor,
            this._iFrameApp,
            this._initialVisibility,
            this._openInSameTab };
    }

    @Override
    public boolean equals(final Object obj) {
        // Arrays.equals compares element by element with equals, and the booleans are boxed, so
        // each matching field pair must be equal.
        return (this == obj) || ((obj instanceof UserExternalAppConfig)
            && Arrays.equals(this.hashObjects(), ((UserExternalAppConfig) obj).hashObjects()));
    }

    @Override
    public @Nullable DriveDocumentId getAppIcon() {
        return this._appIcon;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.hashObjects());
    }

    @Override
    public String toString() {
        // Lists clients but not position or the default icon URL, so the text shows fields that
        // equality ignores and hides others.
        return MoreObjects.toStringHelper(this)
            .add("appId", this._appId)
            .add("name", this._name)
            .add("url", this._url)
            .add("appIcon", this._appIcon)
            .add("appColor", this._homeScreenAppColor)
            .add("iFrameApp", this._iFrameApp)
            .add("openInSameTab", this._openInSameTab)
            .add("initialVisibility", this._initialVisibility)
            .add("clients", this._clients)
            .toString();
    }
}
