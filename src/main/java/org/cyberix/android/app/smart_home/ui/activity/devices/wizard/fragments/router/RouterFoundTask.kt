/*
 * Hands a router found off the main thread to the search screen on the main thread.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.router

import org.cyberix.android.iotapi.entity.device.DeviceInfo

class RouterFoundTask(
    val fragment: RouterSearchFragment,
    val routerInfo: DeviceInfo?,
) : Runnable {
    override fun run() {
        fragment.onRouterFound(routerInfo)
    }
}
