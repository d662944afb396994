/*
 * Whether the device is on a local network (Wi-Fi or Ethernet), where a local center can be
 * reached directly.
 */
package lan

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.cyberix.android.app.smart_home.ApplicationSmartHome

object LanUtils {
    @JvmStatic
    fun isLanAvailable(): Boolean {
        val manager = ApplicationSmartHome.instance.getSystemService(ConnectivityManager::class.java) ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    }
}
