/*
 * The cloud id of the house that runs on the local platform, kept in the auth preferences under
 * sl_house_id_cloud (ServerPreferences.getSlHouseId reads it). Null removes it.
 */
package app.platform;

import app.network2.SslSocketFactoryProvider;
import strings.StringFormatter;

public final class LocalPlatformSettings {

    private LocalPlatformSettings() {
    }

    public static void setHouseIdCloud(String houseIdCloud) {
        StringFormatter.putString(SslSocketFactoryProvider.deviceSettings.authPrefs, "sl_house_id_cloud", houseIdCloud);
    }
}
