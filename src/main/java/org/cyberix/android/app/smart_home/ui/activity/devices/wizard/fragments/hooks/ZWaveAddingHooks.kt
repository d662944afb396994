/*
 * Drives Z-Wave device adding for DeviceProcessAddingFragment through the AssociationController
 * callbacks. Flags set by hub messages and device checks (pendingDeviceId, dskFailed,
 * classRequested, patternsRequired) decide where getProgress navigates. setBusy starts the check
 * chain: it aborts without an adding operation id, goes straight to proceedWithAdding when a node
 * id is known, and otherwise queries the operation status, whose ZWaveCheckCallback leads back
 * into proceedWithAdding. DSK entry, interview errors and cancellation are forwarded to the
 * fragment, and abortAdding cancels adding on the hub and restarts the stage.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.smarthome.mapping.AssociationController
import logging.Logger
import app.network2.SslSocketFactoryProvider
import app.model.SecurityLevel
import app.lambda.DskBottomSheet
import app.util3.logZwayError
import org.cyberix.android.app.smart_home.ui.activity.devices.reportAddDeviceError
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceSetupViewModel as DeviceViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.DeviceProcessAddingFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.net.messages.DeviceAssociationMessage

/**
 * Z-Wave specific hooks for [DeviceProcessAddingFragment].
 */
class ZWaveAddingHooks(val fragment: DeviceProcessAddingFragment) : AssociationController {
    /**
     * This is set by the mode-0 check callback and cleared by start and cancelInterview. While
     * non-null, it replaces the "device_id" argument as the association state.
     */
    var pendingDeviceId: String? = null
    /**
     * It is set by stop and by selectDevice on an insecure join; no method in this class clears
     * it.
     */
    var dskFailed: Boolean = false
    var classRequested: Boolean = false
    var patternsRequired: Boolean = false

    override fun getStartStep(): Int {
        return 0
    }

    override fun retry() {
        fragment.scrollHelper?.dispose()
    }

    override fun abort() {

        logZwayError(fragment.requireContext(), "TIMEOUT")
    }

    override fun finish() {}
    override fun getDeviceName(): String {
        // An empty hub id falls back to the literal "zwave".
        return if (fragment.getHubId().isEmpty()) "zwave" else fragment.getHubId()
    }

    override fun getAssociationState(): String {
        val pending = pendingDeviceId
        if (pending != null) {
            return pending
        }
        // This returns an empty string when the fragment has no arguments or no "device_id" entry;
        // callers treat that as an unknown node.
        return fragment.arguments?.getString("device_id", "") ?: ""
    }

    override fun getProgress(): Int {
        // The checks run in a fixed order of precedence. For example, with dskFailed and
        // classRequested both true, the result is toDSKFailed.
        return if (dskFailed) R.id.toDSKFailed else if (classRequested) R.id.chooseType else if (patternsRequired) R.id.toPatterns else R.id.toEndSetup
    }

    override fun getSubState(): String {
        return fragment.getHubId()
    }

    override fun isCancelled(): Boolean {
        return fragment.resumed
    }

    override fun isReady(): Boolean {
        return false
    }

    override fun isInterviewing(): Boolean {
        return false
    }

    override fun isDeviceSupported(device: Device): Boolean {
        val homeId: String = fragment.getHubId()

        val nodeId: String = device.nodeId
        // The check result arrives asynchronously through the callback, or immediately as false
        // when there is no wizard activity. The returned true does not depend on that result.
        val callback = ZWaveSuccessCallback(1, this)
        val context = fragment.wizardActivity
        if (context == null) {
            callback.invoke(false)
        } else {
            // The view model is scoped to the wizard activity's store, so every fragment of that
            // activity shares the instance.
            val deviceViewModel: DeviceViewModel = ViewModelProvider(
                context.viewModelStore,
                context.defaultViewModelProviderFactory,
                context.defaultViewModelCreationExtras
            )[DeviceViewModel::class.java]

            deviceViewModel.requestData(
                homeId,
                nodeId,
                ZWaveCheckFailure(callback)
            )
        }

        return true
    }

    override fun onAssociationMessage(message: DeviceAssociationMessage) {
        if ("REQUEST_DEVICE_CLASS" == message.associationState) {
            // classRequested makes getProgress choose chooseType. The controller and node ids are
            // stored in the arguments, creating a bundle if none exists, before onNextClicked so
            // the next step can read them.
            classRequested = true
            val args: Bundle = fragment.getArguments() ?: Bundle()
            args.putString("controllerId", message.controllerId)
            args.putString("nodeId", message.nodeId)
            fragment.setArguments(args)
            fragment.onNextScreen()
        } else if (message.isInterviewError() || message.isInterviewNotStarted()) {
            // Both interview failures restart the flow, report the error and cancel the process.
            // Only the interview error shows the retry text, and only the not-started case cancels
            // adding on the hub.
            if (message.isInterviewError()) {
                fragment.restartFromStage()
                (fragment.getBinding().errorSupportText as TextView).setText(R.string.remove_and_add_again)
                (fragment.getBinding().errorSupportText as TextView).setVisibility(View.VISIBLE)
                reportAddDeviceError(fragment.requireContext())
                logZwayError(fragment.requireContext(), "ZWAY_INTERVIEW_FAILED")
                fragment.cancelProcess()
            } else {
                fragment.restartFromStage()
                reportAddDeviceError(fragment.requireContext())
                logZwayError(
                    fragment.requireContext(),
                    "ERROR_INTERVIEW_NOT_STARTED"
                )
                val apiKey = fragment.getHubId()
                fragment.deviceManager.cancelAddDevice(apiKey)
                fragment.cancelProcess()
            }
        } else {
            Logger.i(
                "Z-Wave hooks: unhandled DelegateToParent: %s",
                message.associationState
            )
        }
    }

    override fun reset() {}
    override fun setBusy(isBusy: Boolean) {
        // isBusy becomes endOnFailure for the whole check chain, deciding whether inconclusive
        // results abort adding.
        val operationId: String = SslSocketFactoryProvider.getAddingOperationId()
        if (operationId.isEmpty()) {
            Logger.i("Z-Wave: no operationId available, skipping check")
            if (isBusy) {
                abortAdding()
            }
            return
        }
        // A known node id skips the operation status query and requests setup directly.
        if (getAssociationState().isNotEmpty()) {
            proceedWithAdding(isBusy)
            return
        }
        fragment.requestOperationStatus(
            { if (isBusy) abortAdding() },
            ZWaveCheckCallback(this, isBusy, 0)
        )
    }

    override fun setDeviceName(controllerId: String) {
        // A DSK saved under "DSK_KEY" is sent at once. Otherwise, the bottom sheet asks the user
        // for the code, and its result reaches the value callback built with this controllerId.
        val key = fragment.arguments?.getString("DSK_KEY", "") ?: ""

        Logger.tag("ZWaveDSK")
        Logger.w("hook invoked: controller=%s savedDskPresent=%s",
            controllerId, key.isNotEmpty())

        if (key.isNotEmpty()) {
            HomeDevicesViewModel.sendDskBody(controllerId, key)
            return
        }
        logZwayError(fragment.requireContext(), "INPUT_DSK")
        val valueCallback = DskCodeCallback(controllerId)
        Logger.tag("ZWaveDSK")
        Logger.w("show bottom sheet: state=%s managerStateSaved=%s",
            fragment.lifecycle.currentState, fragment.childFragmentManager.isStateSaved)
        DskBottomSheet().apply { helper = valueCallback }.showCodeSheet(fragment.requireContext(), fragment.childFragmentManager, "dsk")

    }

    override fun setProgress(value: Int) {

        // The value is treated as an error code: it is logged, the error is reported and the
        // process is cancelled.
        Logger.i("Z-Wave hooks: error %d", value)
        reportAddDeviceError(fragment.requireContext())
        fragment.cancelProcess()
    }

    override fun start() {
        // Clearing the pending id makes getAssociationState fall back to the fragment arguments
        // before the restart.
        pendingDeviceId = null
        fragment.onRestartClicked()
    }

    override fun startInterview() {
        fragment.onRetry()

    }

    override fun stop() {
        dskFailed = true
        Logger.i("Z-Wave DSK failed / low security")
    }

    override fun cancelInterview() {
        pendingDeviceId = null
        fragment.onCancelClicked()
    }

    override fun selectDevice(device: Device) {
        // An insecure join is reported through getProgress as a DSK failure
        if (device.securityLevel === SecurityLevel.INSECURE) {
            dskFailed = true
            Logger.i(
                "Z-Wave device joined INSECURE — treating as DSK failure"
            )
        }
    }

    fun abortAdding() {
        // The hub-side cancel is skipped when the hub id is empty, but restartFromStage always
        // runs.
        val apiKey = fragment.getHubId()
        if (apiKey.isNotEmpty()) {
            fragment.deviceManager.cancelAddDevice(apiKey)
        }
        fragment.restartFromStage()
    }

    fun proceedWithAdding(endOnFailure: Boolean) {
        val homeId: String? = fragment.getHubId()

        val nodeId: String? = getAssociationState()

        // Setup needs both ids; if either is missing, adding is aborted only when endOnFailure is
        // set.
        if (homeId.isNullOrEmpty() || nodeId.isNullOrEmpty()) {
            if (endOnFailure) {
                abortAdding()
            }
            return
        }

        // The mode-1 callback receives the device and the mode-2 callback the error, and both
        // carry the same endOnFailure.
        fragment.requestSetup(
            homeId,
            nodeId,
            ZWaveCheckCallback(this, endOnFailure, 1),
            ZWaveCheckCallback(this, endOnFailure, 2)
        )
    }
}
