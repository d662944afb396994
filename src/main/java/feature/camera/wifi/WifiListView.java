/*
 * Screen contract for the Wi-Fi list: permission, location and radio checks, text lookup,
 * scanning, messages, and deferred work through postOnReady.
 */
package feature.camera.wifi;

import app.callbacks2.Callback0;
import java.util.Map;

public interface WifiListView {
    boolean hasPermissions(Map map);

    String[] getPermissions();

    WifiListTexts getTexts();

    boolean isLocationEnabled();

    boolean isScanning();

    boolean isWifiEnabled();

    void postOnReady(Callback0 callback0);

    void showMessage(String str);

    void showResults();

    void startScan2();
}
