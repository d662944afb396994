/*
 * Which server the app talks to now: the local center while the local server API is on, else the
 * cloud. HomeViewModel skips its cloud-only requests when the cloud is not the active one.
 */
package app.view;

import api.connection.ServerLocation;
import app.network2.SslSocketFactoryProvider;

public final class ViewUtils {
    private static final ViewUtils INSTANCE = new ViewUtils();

    private ViewUtils() {
    }

    public static ViewUtils getInstance() {
        return INSTANCE;
    }

    public boolean isActive(ServerLocation location) {
        ServerLocation active = SslSocketFactoryProvider.deviceSettings.isSlApi() ? ServerLocation.LOCAL : ServerLocation.CLOUD;
        return active == location;
    }
}
