/*
 * The network callback of the camera details screen: when a network comes back after a loss, the
 * screen's listener (restart of live video over a new client) runs on the main thread.
 */
package camera

import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper

class ConnectivityListener(private val listener: () -> Unit) : ConnectivityManager.NetworkCallback() {
    private val handler = Handler(Looper.getMainLooper())

    /** Set by a lost network; the network reported at registration is no change. */
    @Volatile
    private var lost = false

    override fun onLost(network: Network) {
        lost = true
    }

    override fun onAvailable(network: Network) {
        if (!lost) return
        lost = false
        handler.post { listener() }
    }
}
