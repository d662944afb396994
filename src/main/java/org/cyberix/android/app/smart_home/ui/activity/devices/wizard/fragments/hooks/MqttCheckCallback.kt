/*
 * Handles the results of MQTT device-addition checks through one callable whose kind decides how
 * the untyped argument is cast: 0 for an Operation status, 1 for a Device from a REST check, and
 * anything else for a Throwable. Each branch either marks the flow started on the owning hooks'
 * fragment or restarts the stage. flag decides whether non-failure outcomes that are not successes
 * also restart.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks

import timber.log.Timber
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceStatus
import org.cyberix.android.iotapi.entity.house.Operation
import org.cyberix.android.iotapi.entity.house.Operation.OperationStatus

internal class MqttCheckCallback(
    private val hooks: MqttDeviceAdditionHooks,
    private val flag: Boolean,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                // The caller must pass an argument whose type matches kind, or this cast throws.
                val operation = arg as Operation
                when (operation.operationStatus) {
                    OperationStatus.IN_PROGRESS -> {
                        val controllerId = operation.operationInfo.controllerId!!
                        if (controllerId.isNotEmpty()) {
                            // Stored under device_id only when non-empty, so an empty id leaves
                            // any earlier value in place.
                            hooks.fragment.arguments?.putString("device_id", controllerId)
                        }
                        hooks.fragment.markFlowStarted()
                    }

                    // FAIL restarts even when flag is false.
                    OperationStatus.ERROR -> hooks.fragment.restartFromStage()
                    else -> if (flag) hooks.fragment.restartFromStage()
                }
            }

            1 -> {
                val device = arg as Device
                // Success needs the node id to equal the hooks' associationState and the device to
                // be ONLINE. A matching but offline device restarts only when flag is true.
                if (device.nodeId == hooks.associationState && device.status == DeviceStatus.ONLINE) {
                    hooks.fragment.markFlowStarted()
                } else if (flag) {
                    hooks.fragment.restartFromStage()
                }
            }

            else -> {
                val error = arg as Throwable
                Timber.w(error, "MQTT device REST check failed")
                if (flag) {
                    hooks.fragment.restartFromStage()
                }
            }
        }
    }
}
