/*
 * SSDP listener of the server picker: a local center found on the network (its URL first) is
 * stored as the local server URL and marked discovered, as the app's own discovery does, and the
 * list is redrawn on the main thread so that the local server item shows.
 */
package org.cyberix.android.feature.auth.ui.server

import app.auth.password.StringPairListener
import app.network2.SslSocketFactoryProvider
import logging.Logger3
import java.net.MalformedURLException

class LocalCenterFoundListener(private val fragment: ServerPickAuthFragment) : StringPairListener {

    override fun onPair(str: String, str2: String) {
        // A malformed URL is logged and changes nothing.
        try {
            SslSocketFactoryProvider.deviceSettings.setLocalServerUrl(str)
        } catch (e: MalformedURLException) {
            Logger3.logThrowable(e)
            return
        }
        SslSocketFactoryProvider.trustAll = true
        fragment.view?.post {
            if (fragment.view != null) fragment.updateServerList()
        }
    }
}
