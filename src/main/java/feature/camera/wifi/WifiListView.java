/*
 * Screen contract for the Wi-Fi list: permission, location and radio checks, text lookup,
 * scanning, messages, and deferred work through postOnReady.
 */
package feature.camera.wifi;

import java.util.Map;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface WifiListView {
    boolean hasPermissions(Map<String, Boolean> map);

    String[] getPermissions();

    WifiListTexts getTexts();

    boolean isLocationEnabled();

    boolean isScanning();

    boolean isWifiEnabled();

    void postOnReady(Function0<Unit> callback0);

    void showMessage(String str);

    void showResults();

    void startScan2();
}
