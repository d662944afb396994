/*
 * Keeps a network callback registered on the connectivity monitor for the life of a lifecycle
 * owner (a fragment's view): registered when it is created, unregistered when it is destroyed.
 */
package observers

import android.net.ConnectivityManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class MonitorObserver(
    private val monitor: ConnectivityManager,
    private val callback: ConnectivityManager.NetworkCallback,
) : DefaultLifecycleObserver {
    override fun onCreate(owner: LifecycleOwner) {
        monitor.registerDefaultNetworkCallback(callback)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        monitor.unregisterNetworkCallback(callback)
    }
}
