/*
 * Routes connectivity events to one target chosen by kind. Kind 0 asks a ComponentHolder to
 * refresh on every availability, loss and capability change. Kind 1 posts a NetworkRunnable
 * carrying this callback and an up/down flag to the main handler. Any other kind drives a
 * SmartService. The target is cast on each event, so it must match the kind given at construction
 * or the cast throws.
 */
package app.ui

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import app.ui.VpnWatcher as ComponentHolder
import app.logging.Logger3
import app.media.NetworkRunnable
import app.os.MainHandler
import org.cyberix.android.app.smart_home.service.SmartService

/**
 * Network callback whose behaviour depends on [kind].
 */
class SmartNetworkCallback(
    val kind: Int,
    val target: Any,
) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        when (kind) {
            0 -> {
                (target as ComponentHolder).updateNetworkState()
            }
            1 -> {
                // Posting hands the reaction to the main thread instead of running it inside the
                // callback; true marks the network as available.
                MainHandler.get().post(NetworkRunnable(this, true))
            }
            else -> {
                SmartService.onNetworkAvailable(target as SmartService)
            }
        }
    }

    override fun onLost(network: Network) {
        when (kind) {
            0 -> {
                (target as ComponentHolder).updateNetworkState()
            }
            1 -> {
                MainHandler.get().post(NetworkRunnable(this, false))
            }
            else -> {
                val svc = target as SmartService
                Logger3.log("serverDisconnected")
                // When the service has no localContextController, the loss is only logged.
                svc.localContextController?.onServerDisconnected()
            }
        }
    }

    override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
        when (kind) {
            0 -> {
                (target as ComponentHolder).updateNetworkState()
            }
            else -> super.onCapabilitiesChanged(network, caps)
        }
    }
}
