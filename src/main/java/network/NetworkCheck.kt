/*
 * Whether the device has a network with internet access now; the record downloads
 * (DownloadManager2) defer their sessions while it answers false.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

class NetworkCheck(context: Context) : () -> Boolean {

    private val appContext: Context = context.applicationContext

    override fun invoke(): Boolean {
        val manager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
