/*
 * About platform screen: the gateway controller info answers a pending request through the activity callback.
 * One of the roles that app.scripts.ui.StateObserver held under a kind number; the caller
 * creates this observer with the same target it passed there.
 */
package org.cyberix.android.app.smart_home.ui.activity.settings

import androidx.lifecycle.Observer
import app.gateway.GatewayInfo
import logging.Logger3
import org.cyberix.android.iotapi.entity.account.GateControllerInfo
import app.resource.Resource
import app.resource.ResourceStatus

class GateControllerInfoObserver(@JvmField val target: Any) : Observer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        // This observer answers a pending gateway controller info request through the activity's
        // callback.
        val target = this.target as AboutPlatformActivity
        val result3 = value as Resource<*>
        // Without a registered callback there is nobody to answer, so the emission is
        // dropped without logging.
        if (target.controllerInfoCallback == null) return
        // LOADING is ignored, so the callback fires only on SUCCESS or ERROR, and in both
        // cases it can receive null.
        when (result3.status) {
            ResourceStatus.SUCCESS -> {
                val info = result3.data as GateControllerInfo?
                if (info == null) {
                    Logger3.tree.debug("handleGateControllerInfo: controllerInfo is null")
                    target.controllerInfoCallback?.invoke(null)
                } else {
                    // The control gate's host and its two ports fill the url, port and
                    // secure-port rows; the ports are converted to strings separately, for
                    // example 8883 arrives as "8883", and any formatting is left to the receiver.
                    target.controllerInfoCallback?.invoke(
                        GatewayInfo(
                            info.serverName.orEmpty(),
                            info.ctlGatePort.toString(),
                            info.ctlGateSecurityPort.toString()
                        )
                    )
                }
            }
            ResourceStatus.ERROR -> {
                target.controllerInfoCallback?.invoke(null)
            }
            else -> {}
        }
    }
}
