/*
 * Drives the device-adding wizard for a Matter device. setBusy checks whether the device has
 * joined. On the new AG platform it polls the operation status; otherwise it makes a REST setup
 * request with the hub and device ids. Either way it marks the flow started on success and
 * restarts the stage on failure. A REQUEST_DEVICE_CLASS association message passes the controller
 * and node ids on through a Bundle and switches progress to the type-choice destination.
 * deviceIdOverride, taken from an in-progress operation, wins over the arguments in
 * associationState and is cleared on start and cancel.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks

import timber.log.Timber
import android.os.Bundle
import app.smarthome.mapping.AssociationController
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home.ui.activity.devices.reportAddDeviceError
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.DeviceProcessAddingFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceStatus
import org.cyberix.android.iotapi.entity.house.Operation.OperationStatus
import org.cyberix.android.iotapi.net.messages.DeviceAssociationMessage

/**
 * [AssociationController] для Matter-устройства.
 */
internal class MatterHooks(private val fragment: DeviceProcessAddingFragment) : AssociationController {

    /**
     * Set only by a REQUEST_DEVICE_CLASS message, and nothing in this class clears it. It switches
     * progress from R.id.toEndSetup to R.id.toChooseType.
     */
    private var flow = false
    /**
     * Holds the controller id from an IN_PROCESSING operation. It stays null until then and again
     * after start or cancel.
     */
    private var deviceIdOverride: String? = null

    override fun getDeviceName(): String =
        associationState.ifEmpty { "matter" }
    override fun getAssociationState(): String =
        deviceIdOverride ?: fragment.arguments
            ?.let { it.getString("device_id") ?: it.getString("nodeId") }
            .orEmpty()
    override fun getSubState(): String =
        fragment.getHubId()
    override fun getRetryCount(): Int =
        0
    override fun getProgress(): Int =
        if (flow) R.id.toChooseType else R.id.toEndSetup

    override fun start() {
        deviceIdOverride = null
        fragment.onRestartClicked()
    }

    override fun pause() {
        fragment.pauseAdding()
    }

    override fun stop() = Unit

    override fun setBusy(busy: Boolean) {
        if (SslSocketFactoryProvider.deviceSettings.isNewAgPlatform()) {
            // As in the branch below, a failed request restarts the stage only when busy is true.
            fragment.requestOperationStatus({ if (busy) fragment.restartFromStage() }) { operation ->
                when (operation.operationStatus) {
                    OperationStatus.IN_PROGRESS -> {
                        val controllerId = operation.operationInfo.controllerId!!
                        // An empty controller id keeps any earlier override.
                        if (controllerId.isNotEmpty()) deviceIdOverride = controllerId
                        fragment.markFlowStarted()
                    }
                    // FAIL restarts the stage even when busy is false.
                    OperationStatus.ERROR -> fragment.restartFromStage()
                    else -> if (busy) fragment.restartFromStage()
                }
            }
            return
        }

        val hubId = fragment.getHubId()
        val deviceId = associationState
        // No request is made without both ids. The stage restarts only if the caller is busy.
        if (hubId.isEmpty() || deviceId.isEmpty()) {
            if (busy) fragment.restartFromStage()
            return
        }

        fragment.requestSetup(hubId, deviceId,
            onSuccess = { device ->
                if (device.nodeId == associationState && device.status == DeviceStatus.ONLINE) {
                    fragment.markFlowStarted()
                } else if (busy) {
                    fragment.restartFromStage()
                }
            },
            onError = { error ->
                Timber.w(error, "Matter device REST check failed")
                if (busy) fragment.restartFromStage()
            }
        )
    }

    override fun cancel() {
        // The override is cleared first, so a later attempt falls back to the argument ids.
        deviceIdOverride = null
        fragment.deviceManager.deviceState.reset()
        fragment.onCancelClicked()
    }

    override fun retry() = Unit

    override fun setProgress(error: Int) {
        // Reports the error to the user, marks adding as failed, then logs the code.
        reportAddDeviceError(fragment.requireContext())
        fragment.onAddingFailed()
        Timber.w("Matter hooks: error %d", error)
    }

    override fun selectDevice(device: Device) = Unit

    override fun reset() = Unit

    override fun clear() = Unit

    override fun release() = Unit

    override fun setDeviceName(controllerId: String) = Unit

    override fun isInterviewing(): Boolean = false
    override fun isReady(): Boolean = true
    override fun isCancelled(): Boolean =
        fragment.resumed

    override fun onAssociationMessage(message: DeviceAssociationMessage) {
        // flow is set before onNextScreen, so progress already returns R.id.toChooseType when it
        // runs. The existing arguments Bundle is reused when present, so earlier keys are kept.
        if ("REQUEST_DEVICE_CLASS" == message.associationState) {
            flow = true
            val bundle = fragment.arguments ?: Bundle()
            bundle.putString("controllerId", message.controllerId)
            bundle.putString("nodeId", message.nodeId)
            fragment.arguments = bundle
            fragment.onNextScreen()
            return
        }

        when {
            // Both interview failures restart the whole flow rather than the stage. All other
            // messages are ignored.
            message.isInterviewNotStarted -> fragment.restartFromStage()
            message.isInterviewError -> fragment.restartFromStage()
            else -> Unit
        }
    }

    override fun isDeviceSupported(device: Device): Boolean = false
}
