/*
 * Adapts Zigbee device adding to the association controller contract. setBusy needs an adding
 * operation id. With a known device id it checks setup state directly; otherwise it asks for
 * operation status, and ZigbeeHooksCallback feeds the resolved id back into resolvedDeviceId
 * before checking setup. A REQUEST_DEVICE_CLASS message stores the controller and node ids in the
 * fragment's arguments and switches progress to the type-choice destination.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.smarthome.mapping.AssociationController
import timber.log.Timber
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home.ui.activity.devices.reportAddDeviceError
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.DeviceProcessAddingFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.net.messages.DeviceAssociationMessage

class ZigbeeDeviceAdditionHooks(
    @JvmField
    val fragment: DeviceProcessAddingFragment
) : AssociationController {

    override fun getSubState(): String = fragment.getHubId()
    override fun getRetryCount(): Int = R.string.addingZigbeeAdvice
    override fun isReady(): Boolean = true
    override fun getProgress(): Int =
        if (classRequested) R.id.toChooseType else R.id.toEndSetupUnified
    override fun onError(code: Int) {
        Timber.w("Zigbee hooks: error %d", code)
        val a = fragment
        reportAddDeviceError(a.requireContext())
        a.deviceManager.ackOperation()
    }
    override fun selectDevice(device: Device) {}
    override fun setDeviceName(controllerId: String) {}
    override fun setBusy(enable: Boolean) {
        // Without an operation id nothing is requested: a busy call restarts the stage, and a
        // non-busy call just returns.
        if (SslSocketFactoryProvider.getAddingOperationId().isEmpty()) {
            Timber.w("Zigbee: no operationId available, skipping check")
            if (enable) fragment.restartFromStage()
            return
        }
        if (associationState.isNotEmpty()) {
            startZigbeeCheck(enable)
        } else {
            fragment.requestOperationStatus(
                { if (enable) fragment.restartFromStage() },
                ZigbeeHooksCallback(this, enable)
            )
        }
    }

    /**
     * Takes priority over the arguments in associationState. start and cancelInterview clear it,
     * so a new attempt resolves its id again.
     */
    var resolvedDeviceId: String? = null

    fun startZigbeeCheck(notifyOnFailure: Boolean) {
        val controllerId = fragment.getHubId()
        val deviceId = associationState
        // Setup is requested only when both the controller id and the device id are non-empty.
        if (controllerId.isEmpty() || deviceId.isEmpty()) {
            if (notifyOnFailure) fragment.restartFromStage()
            return
        }
        fragment.requestSetup(
            controllerId,
            deviceId,
            ZigbeeHooksCallback(this, notifyOnFailure),
            ZigbeeHooksCallback(this, notifyOnFailure)
        )
    }

    override fun startInterview() {
        fragment.onRetry()
    }
    override fun cancelInterview() {
        resolvedDeviceId = null
        fragment.deviceManager.removeDeviceState.reset()
        fragment.onCancelClicked()
    }
    override fun reset() {}
    override fun isInterviewing(): Boolean = false
    override fun isDeviceSupported(device: Device): Boolean = false
    /**
     * Once true, progress points to R.id.toChooseType instead of R.id.toEndSetupUnified; nothing
     * here sets it back.
     */
    private var classRequested: Boolean = false
    override fun onAssociationMessage(message: DeviceAssociationMessage) {
        if ("REQUEST_DEVICE_CLASS" == message.associationState) {
            classRequested = true
            val a = fragment
            // Missing arguments are replaced by a new Bundle and assigned back, so the ids are
            // attached to the fragment before onNextScreen.
            val args = a.arguments ?: Bundle()
            args.putString("controllerId", message.controllerId)
            args.putString("nodeId", message.nodeId)
            a.arguments = args
            a.onNextScreen()
        } else if (message.isInterviewError) {
            val a = fragment
            a.restartFromStage()
            (a.getBinding().errorSupportText as TextView).setText(R.string.remove_and_add_again)
            (a.getBinding().errorSupportText as TextView).visibility = View.VISIBLE
            Timber.w("Zigbee interview failed")
        } else if (message.isInterviewNotStarted) {
            fragment.restartFromStage()
        }
    }
    override fun isCancelled(): Boolean = fragment.isCancelled

    override fun getDeviceName(): String =
        associationState.ifEmpty { "zigbee" }

    override fun getAssociationState(): String {
        run {
            // Order is resolvedDeviceId, then device_id, then nodeId from the arguments. With none
            // of these the result is empty, which makes setBusy request operation status instead
            // of setup.
            resolvedDeviceId?.let { return it }
            val a = fragment.arguments ?: return ""
            return a.getString("device_id")
                ?: a.getString("nodeId") ?: ""
        }
    }

    override fun retry() {
        fragment.scrollHelper?.dispose()
    }

    override fun start() {
        resolvedDeviceId = null
        fragment.onRestartClicked()
    }

    override fun stop() {
        // no-op for Zigbee
    }

    override fun finish() {
        // no-op for Zigbee
    }

    override fun abort() {
        // no-op for Zigbee
    }
}
