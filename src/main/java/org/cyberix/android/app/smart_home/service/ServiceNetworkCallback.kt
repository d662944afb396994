/*
 * Connectivity callback of SmartService: a new network lets the service resolve its context
 * again; a lost one tells the local context controller that the server is gone (without a
 * controller the loss is only logged).
 */
package org.cyberix.android.app.smart_home.service

import android.net.ConnectivityManager
import android.net.Network
import app.logging.Logger3

class ServiceNetworkCallback(val service: SmartService) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        SmartService.onNetworkAvailable(service)
    }

    override fun onLost(network: Network) {
        Logger3.log("serverDisconnected")
        service.localContextController?.onDisconnected()
    }
}
