/*
 * The home screen's router search timeout (the router role of the shrinker's merged
 * app.lifecycle.DeferredTask): when the search is still running as it fires, the router is marked
 * offline. Any exception is dropped.
 */
package app.dashboard

import app.router.RouterDiscoveryHandler
import logging.Logger3
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceStatus

class RouterSearchTimeout(private val fragment: HomeFragment, private val router: Device?) : Runnable {

    override fun run() {
        try {
            if (fragment.isRouterSearching()) {
                Logger3.Logger2.log("onRouterSearchTimeout")
                RouterDiscoveryHandler.getInstance().updateRouter(DeviceStatus.OFFLINE, fragment.buildInfo(router))
            }
        } catch (e: Exception) {
        }
    }
}
