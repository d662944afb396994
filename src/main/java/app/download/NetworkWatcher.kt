/*
 * Relays connectivity callbacks to one of two targets, chosen by kind. With kind 0 the target is a
 * DownloadManager3, and a newly available network resumes the downloads that were deferred for
 * "no_network". With any other kind the target is a WifiConnectTutorFragment, which gets its
 * network check posted to its handler.
 */
package app.download

import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import timber.log.Timber
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.wifi.WifiConnectTutorFragment

class NetworkWatcher(
    private val kind: Int,
    private val target: Any
) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        when (kind) {
            0 -> {
                // The target is cast unchecked, so the kind must match the object that was passed
                // in.
                val manager = target as DownloadManager3
                Timber.i("download network available — resume deferred for no_network")
                DownloadManager3.resumeDeferred(manager, "no_network")
            }

            else -> {
                val fragment = target as WifiConnectTutorFragment
                // The check is posted rather than called directly because these callbacks arrive
                // off the fragment's handler thread.
                fragment.handler.post(fragment.networkCheckRunnable)
            }
        }
    }

    override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
        // Link changes are forwarded only for kind 1; the download watcher falls through to the
        // default behaviour.
        when (kind) {
            1 -> {
                val fragment = target as WifiConnectTutorFragment
                fragment.handler.post(fragment.networkCheckRunnable)
            }

            else -> super.onLinkPropertiesChanged(network, linkProperties)
        }
    }
}
