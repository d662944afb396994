/*
 * The SSID of the Wi-Fi network the phone is connected to, without the quotes Android adds; empty
 * when it is not on Wi-Fi or the name is hidden from the app.
 */
package wifi

import android.content.Context
import android.net.wifi.WifiManager

private const val UNKNOWN_SSID = "<unknown ssid>"

@Suppress("DEPRECATION")
val Context.connectedSSID: String
    get() {
        val manager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        val ssid = manager?.connectionInfo?.ssid ?: return ""
        return if (ssid == UNKNOWN_SSID) "" else ssid.removeSurrounding("\"")
    }
