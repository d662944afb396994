/*
 * Interprets one response from the Zigbee status and setup requests for ZigbeeDeviceAdditionHooks.
 * An IN_PROGRESS operation that carries a device id stores that id as resolvedDeviceId and starts
 * the setup check. A Device counts only when its nodeId equals associationState and it is ONLINE,
 * which marks the flow started. ERROR always restarts the stage; other statuses, mismatches and
 * throwables restart it only when notifyOnFailure is set.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks

import timber.log.Timber
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceStatus
import org.cyberix.android.iotapi.entity.house.Operation
import org.cyberix.android.iotapi.entity.house.Operation.OperationStatus

/** Handle Zigbee operation status response. */
class ZigbeeHooksCallback(
    private val hooks: ZigbeeDeviceAdditionHooks,
    private val notifyOnFailure: Boolean
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (value) {
            is Operation -> {
                val status = value.operationStatus
                var extracted = ""
                when (status) {
                    OperationStatus.IN_PROGRESS -> {
                        extracted = value.operationInfo.deviceId
                        if (extracted.isNotEmpty()) {
                            // Assigned before the check so associationState returns this id and
                            // setup is requested for it.
                            hooks.resolvedDeviceId = extracted
                            hooks.startZigbeeCheck(notifyOnFailure)
                        } else if (notifyOnFailure) {
                            hooks.fragment.restartFromStage()
                        }
                    }
                    OperationStatus.ERROR -> hooks.fragment.restartFromStage()
                    else -> if (notifyOnFailure) hooks.fragment.restartFromStage()
                }
            }
            is Device -> {
                if (value.nodeId == hooks.associationState
                    && value.status == DeviceStatus.ONLINE) {
                    hooks.fragment.markFlowStarted()
                } else if (notifyOnFailure) {
                    hooks.fragment.restartFromStage()
                }
            }
            is Throwable -> {
                Timber.w(value, "Zigbee device REST check failed")
                if (notifyOnFailure) hooks.fragment.restartFromStage()
            }
        }
    }
}
