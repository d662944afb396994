/*
 * Connectivity callback of the VPN watcher: every availability, loss and capability change makes
 * the watcher read the network state again.
 */
package app.ui

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

class VpnNetworkCallback(val watcher: VpnWatcher) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) = watcher.updateNetworkState()

    override fun onLost(network: Network) = watcher.updateNetworkState()

    override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) = watcher.updateNetworkState()
}
