/*
 * Handles the results of the Z-Wave adding checks that ZWaveAddingHooks starts, passed in as an
 * untyped value. A mode-0 instance gets the Operation from the status query: on success it stores
 * the device id in hooks.pendingDeviceId and calls proceedWithAdding, which issues the setup
 * request with a mode-1 callback for the device and a mode-2 callback for the error. The mode-1
 * path checks the device, merges it into the fragment's device list and moves the fragment
 * forward. endOnFailure, taken from the caller's busy flag, decides whether an inconclusive result
 * calls hooks.abortAdding.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks

import logging.Logger
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceStatus
import org.cyberix.android.iotapi.entity.house.Operation

/**
 * Callback used by [ZWaveAddingHooks] for its Z-Wave checks.
 * [mode] 0 handles the adding operation, 1 the device returned by the REST check,
 * any other value the error of that check.
 */
class ZWaveCheckCallback(
    val hooks: ZWaveAddingHooks,
    val endOnFailure: Boolean,
    val mode: Int,
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
            when (mode) {
                0 -> {
                    // The cast relies on the caller pairing mode 0 with an Operation; any other
                    // value type throws ClassCastException.
                    val operation = value as Operation
                    when (operation.operationStatus) {
                        Operation.OperationStatus.SUCCESS -> {
                            // A null deviceId throws here, while an empty one only aborts, and
                            // only when endOnFailure is set.
                            val id = operation.operationInfo.deviceId!!
                            if (id.isNotEmpty()) {
                                // Once stored, this id takes priority in getAssociationState, so
                                // proceedWithAdding uses it as the node id.
                                hooks.pendingDeviceId = id
                                hooks.proceedWithAdding(endOnFailure)
                            } else if (endOnFailure) {
                                hooks.abortAdding()
                            }
                        }
                        // FAILED always aborts; any other status, such as one still in progress,
                        // aborts only when endOnFailure is set.
                        Operation.OperationStatus.ERROR -> hooks.abortAdding()
                        else -> if (endOnFailure) hooks.abortAdding()
                    }
                }
                1 -> {
                    val device = value as Device
                    // The device is accepted only when its nodeId matches the association state
                    // (the pending id or the "device_id" argument) and it is ONLINE; otherwise the
                    // callback aborts only with endOnFailure.
                    if (device.nodeId == hooks.getAssociationState() && device.status === DeviceStatus.ONLINE) {
                        val frag = hooks.fragment
                        // Only non-empty ids are written, so earlier argument values survive empty
                        // fields; if the fragment has no arguments, nothing is written.
                        frag.arguments?.let { if (device.id2.isNotEmpty()) it.putString("deviceId", device.id2) }
                        frag.arguments?.let { if (device.nodeId.isNotEmpty()) it.putString("nodeId", device.nodeId) }
                        frag.arguments?.let { if (!device.controllerId.isNullOrEmpty()) it.putString("controllerId", device.controllerId) }
                        val mgr = frag.deviceManager
                        val ld = mgr.devicesLiveData
                        val list = mgr.devices
                        var replaced = false
                        // The first entry with the same deviceId, or with the same nodeId and an
                        // equal non-null controllerId, is replaced. For example, an entry with
                        // node "5" and controller "c1" is replaced by a device with node "5",
                        // controller "c1" and an empty deviceId.
                        for (i in list.indices) {
                            val existing = list[i] ?: continue
                            val idMatch = device.id2.isNotEmpty() && existing.id2 == device.id2
                            val nodeMatch = device.getNodeId().isNotEmpty() && existing.getNodeId() == device.getNodeId() &&
                                device.controllerId.let { it != null && it == existing.controllerId }
                            if (idMatch || nodeMatch) {
                                list[i] = device
                                replaced = true
                                break
                            }
                        }
                        if (!replaced) list.add(device)
                        // Null entries are removed before the list is published to the live data,
                        // so observers never see them.
                        HomeDevicesViewModel.removeNullDevices(list)
                        ld.setIdleWithValue(list)
                        frag.setupReady = true
                        frag.resumed = true
                        frag.getHooks().selectDevice(device)
                        // The first online result sets onlineNotified and keeps it set when the
                        // device is supported. tryStartProcess then runs only if isDeviceSupported
                        // rejected the device and the flag was reset.
                        if (!frag.onlineNotified) {
                            frag.onlineNotified = true
                            if (!frag.getHooks().isDeviceSupported(device)) {
                                frag.onlineNotified = false
                            }
                        }
                        if (!frag.onlineNotified) {
                            frag.tryStartProcess()
                        }
                    } else if (endOnFailure) {
                        hooks.abortAdding()
                    }
                }
                else -> {
                    // The error is logged every time, but adding is cancelled only when
                    // endOnFailure is set.
                    val error = value as Throwable
                    Logger.error(error, "Z-Wave device REST check failed")
                    if (endOnFailure) hooks.abortAdding()
                }
            }
        }
}
