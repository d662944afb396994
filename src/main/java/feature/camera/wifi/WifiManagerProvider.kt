/*
 * Gets WifiManager from the application context rather than from the context passed in.
 */
package feature.camera.wifi

import android.content.Context
import android.net.wifi.WifiManager

class WifiManagerProvider(val context: Context) {

    fun getWifiManager(): WifiManager =
        context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
}
