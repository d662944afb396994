/*
 * Handles discovery results in one of two ways chosen by kind. Kind 0 passes both strings to a
 * pair listener and requires both to be non-null. Any other kind treats the first string as a
 * local center URL and stores it in device settings. It then marks a local server as discovered
 * and turns remote access off.
 */
package app.session

import app.auth.password.StringPairListener
import app.network2.SslSocketFactoryProvider
import app.ssdp2.DiscoveryCallback
import logging.Logger
import logging.Logger3
import java.net.MalformedURLException

class DiscoveryListener(val kind: Int, val target: Any?) : DiscoveryCallback {
    override fun onDiscovered(first: String?, second: String?) {
        when (kind) {
            0 -> (target as StringPairListener).onPair(first!!, second!!)
            else -> {
                target as AppDependencies
                Logger3.INSTANCE.info("Local center discovered with url %s", first)
                val url = first!!
                // A malformed URL is logged and the method returns before the discovered flag and
                // the remote access setting change, so both keep their earlier values.
                try {
                    SslSocketFactoryProvider.deviceSettings.setLocalServerUrl(url)
                } catch (e: MalformedURLException) {
                    Logger.logThrowable(e)
                    return
                }
                Logger3.INSTANCE.debug("setSsdpDiscovered %s", true)
                SslSocketFactoryProvider.trustAll = true
                SslSocketFactoryProvider.deviceSettings.setRemoteAccess(false)
            }
        }
    }
}
