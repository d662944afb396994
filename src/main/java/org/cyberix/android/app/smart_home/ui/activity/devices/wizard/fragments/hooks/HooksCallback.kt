/*
 * Routes one untyped response from the speaker setup requests back to the fragment. The response
 * can be an Operation status, a Device online status or a Throwable. A successful operation or an
 * online device marks the flow started. An ERROR operation always restarts the stage. Other
 * statuses, offline devices and throwables restart it only when notifyOnFailure is set, and values
 * of any other type are ignored.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks

import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceStatus
import org.cyberix.android.iotapi.entity.house.Operation
import org.cyberix.android.iotapi.entity.house.Operation.OperationStatus

/** Handles operation status, device and error responses of the speaker flow. */
class HooksCallback(
    private val notifyOnFailure: Boolean,
    private val hooks: SmartSpeakerDeviceAdditionHooks
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val fragment = hooks.fragment
        when (value) {
            is Operation -> {
                val op = value
                val status = op.operationStatus
                when (status) {
                    OperationStatus.SUCCESS -> {
                        val targetId = op.operationInfo.deviceId
                        if (targetId.isNotEmpty()) {
                            // The target id stored under device_id takes precedence in the hooks'
                            // associationState; an empty id leaves the arguments unchanged.
                            fragment.arguments?.putString("device_id", targetId)
                        }
                        fragment.markFlowStarted()
                    }
                    OperationStatus.ERROR -> fragment.restartFromStage()
                    else -> if (notifyOnFailure) fragment.restartFromStage()
                }
            }
            is Device -> {
                if (value.status == DeviceStatus.ONLINE) {
                    fragment.markFlowStarted()
                } else if (notifyOnFailure) {
                    fragment.restartFromStage()
                }
            }
            is Throwable -> {
                if (notifyOnFailure) fragment.restartFromStage()
            }
        }
    }
}
