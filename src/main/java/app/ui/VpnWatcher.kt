/*
 * The VPN role of ComponentHolder (its kind 7): watches the default network through a
 * VpnNetworkCallback and publishes into VpnSnackbar.liveData whether the active
 * network runs over a VPN, which the PIN and tutorial screens observe to show the VPN snackbar.
 */
package app.ui

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

class VpnWatcher(context: Context) {

    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    val networkCallback = VpnNetworkCallback(this)

    init {
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
    }

    /** Reads the active network's transports; no active network counts as no VPN. */
    fun updateNetworkState() {
        val capabilities = connectivityManager.activeNetwork?.let { connectivityManager.getNetworkCapabilities(it) }
        VpnSnackbar.liveData.postValue(capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ?: false)
    }
}
