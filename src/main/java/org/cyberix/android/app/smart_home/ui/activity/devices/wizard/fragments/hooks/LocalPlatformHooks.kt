/*
 * Drives the device-adding wizard for a local platform by turning AssociationController calls into
 * calls on DeviceProcessAddingFragment. The real work is in setBusy, which runs one of two
 * one-time setups. In the update flow it observes the device manager's update LiveData, shows any
 * message, stores the data in the fragment arguments and then loads the platform version, moving
 * on once it reaches 1.17. Otherwise it registers a local-center environment from the shared login
 * and password, and later calls poll the operation status. Errors are stored in lastError, which
 * makes progress return the error destination before onNextScreen runs.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks

import timber.log.Timber
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.smarthome.mapping.AssociationController
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home.ui.activity.devices.PlatformVersionViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.createLocalCenter
import org.cyberix.android.app.smart_home.ui.activity.devices.loadSlUpdateFlow
import org.cyberix.android.app.smart_home.ui.activity.devices.localCenterDevice
import org.cyberix.android.app.smart_home.ui.activity.devices.slUpdateFlow
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.DeviceProcessAddingFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs.AuthCredentialsViewModel
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.account.LocalCenterUpdateData
import org.cyberix.android.iotapi.entity.account.PlatformVersion
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.EnvironmentForLocalCenterBody
import org.cyberix.android.iotapi.entity.house.Operation.OperationStatus
import org.cyberix.android.iotapi.entity.script.EDeviceClassType
import org.cyberix.android.iotapi.net.messages.DeviceAssociationMessage
import app.common.snackbar.AppUtils

/**
 * [AssociationController] для локальной платформы (LOCAL_PLATFORM).
 */
internal class LocalPlatformHooks(private val fragment: DeviceProcessAddingFragment) : AssociationController {

    /**
     * When non-empty, makes progress return R.id.slErrorFragment. It is set by finishWithError, by
     * the registration error callback and by error association messages.
     */
    private var lastError: String? = null
    /**
     * Taken from the device created for the local center and exposed as subState. It stays empty
     * until that device arrives.
     */
    private var controllerId: String = ""
    /**
     * Guards the registration branch of setBusy. It is set before the arguments are read, so even
     * a call without a Bundle uses up the single attempt, and later calls poll the operation
     * status instead.
     */
    private var started: Boolean = false
    /**
     * Guards the update-flow subscription. It is set only after the arguments are known to exist.
     */
    private var requested: Boolean = false

    /**
     * Evaluated once at construction, so changing the arguments later does not switch mode. For
     * example, a PlatformVersion argument that parses to 1.16 gives true, while a missing version
     * with no flag gives false.
     */
    private val updateFlow: Boolean = fragment.arguments?.getBoolean("is_update_flow", false) == true ||
        run {
            val version = fragment.arguments?.getParcelable<PlatformVersion>("PLATFORM_VERSION_KEY")
            version != null && AppUtils.parseLegacyPlatformVersion(version) < 1.17f
        }

    override fun isInterviewing(): Boolean = true
    override fun isReady(): Boolean = true
    override fun getDeviceName(): String =
        fragment.arguments?.getString("local_hub_serial", "").orEmpty().ifEmpty { "local_platform" }
    override fun getAssociationState(): String =
        fragment.arguments?.getString("device_id", "").orEmpty()
    override fun getSubState(): String =
        controllerId
    override fun getRetryCount(): Int =
        0
    /**
     * The error check comes first, so with lastError "ERROR_REG_DEVICE" the result is the error
     * destination even in the update flow.
     */
    override fun getProgress(): Int =
        if (!lastError.isNullOrEmpty()) R.id.slErrorFragment
        else if (updateFlow) R.id.toSlCreateHouse
        else R.id.toEndSetupSl
    override fun isCancelled(): Boolean =
        fragment.resumed

    override fun start() {
        fragment.onRestartClicked()
    }

    override fun pause() {
        fragment.pauseAdding()
    }

    override fun stop() = Unit

    override fun setBusy(busy: Boolean) {
        // In the update flow every call after the first returns at once, and the operation-status
        // branch below is never reached.
        if (updateFlow) {
            if (!requested) {
                // Returning before requested is set lets a later call try the subscription again
                // once arguments exist.
                val args = fragment.arguments ?: return
                requested = true
                val onUpdate: (LocalCenterUpdateData) -> Unit = { args.putParcelable("SL_UPDATE_KEY", it) }
                var versionObserved = false
                // Runs after every successful update result: it shows the result's message in
                // statusView and starts a fresh platform-version check.
                val onData: (LocalCenterUpdateData?) -> Unit = { data ->
                    data?.message?.let { (fragment.getBinding().statusTitle as TextView).text = it }
                    val onVersion: (PlatformVersion) -> Unit = { version ->
                        if (AppUtils.parseLegacyPlatformVersion(version) >= 1.17f) {
                            // The update counts as finished once the reported version reaches 1.17
                            // (1.17 passes, 1.16 keeps waiting). Scrolling, the hooks and the
                            // delegate are stopped before onNextScreen, so nothing keeps running
                            // after the step is left.
                            fragment.scrollHelper?.stop()
                            fragment.hooks.pause()
                            fragment.delegate.stop()
                            fragment.onNextScreen()
                        }
                    }
                    val platformViewModel = ViewModelProvider(fragment)[PlatformVersionViewModel::class.java]
                    val platformVersion = platformViewModel.platformVersion
                    platformVersion.reset()
                    if (!versionObserved) platformVersion.observe(fragment.viewLifecycleOwner, Observer { result ->
                        result.fold(
                            onSuccess = { onVersion(it) },
                            onFailure = { finishWithError(it.message.orEmpty()) }
                        )
                    })
                    versionObserved = true
                    platformViewModel.loadPlatformVersion()
                }
                val onError: (String) -> Unit = ::finishWithError
                fragment.deviceManager.slUpdateFlow.reset()
                fragment.deviceManager.slUpdateFlow.observe(fragment.viewLifecycleOwner, Observer { result ->
                    result.fold(
                        onSuccess = {
                            onUpdate(it)
                            onData(it)
                        },
                        onFailure = { onError(it.message.orEmpty()) }
                    )
                })
                // Loading starts only after the observer is registered, so the observer above
                // receives the result.
                fragment.deviceManager.loadSlUpdateFlow()
            }
            return
        }

        // Генерация платформы: регистрация окружения локального центра по паре логин/пароль.
        if (!started) {
            // Any later call takes the operation-status branch, whatever the outcome of this one.
            started = true
            val args = fragment.arguments ?: return
            val title = args.getString("HOUSE_TITLE_KEY", "").orEmpty()
            val timezone = args.getString("HOUSE_TIMEZONE_KEY", "").orEmpty()
            // Only records the controller id and the house id in the arguments for later steps. It
            // does not navigate.
            val onDevice: (Device) -> Unit = { device ->
                controllerId = device.controllerId.orEmpty()
                args.putString("HOUSE_KEY", device.houseId)
            }
            // An empty message becomes "ERROR_REG_DEVICE". The key is written both to lastError,
            // so progress picks the error destination, and to the adding_error_key argument before
            // navigating.
            val onError: (String) -> Unit = { msg ->
                val errorKey = msg.ifEmpty { "ERROR_REG_DEVICE" }
                lastError = errorKey
                args.putString("adding_error_key", errorKey)
                fragment.onNextScreen()
            }
            // The ViewModel is scoped to the activity, so credentials set by other fragments of
            // the same activity are visible here.
            val credentials = ViewModelProvider(fragment.requireActivity())[AuthCredentialsViewModel::class.java]
            // Both values must be non-empty; otherwise execution falls through to the fixed
            // registration error below.
            if (credentials.login.isNotEmpty() && credentials.password.isNotEmpty()) {
                val login = credentials.login
                val password = credentials.password
                fragment.deviceManager.localCenterDevice.reset()
                fragment.deviceManager.localCenterDevice.observe(fragment.viewLifecycleOwner, Observer { result ->
                    result.fold(
                        onSuccess = { onDevice(it) },
                        onFailure = { onError(it.message.orEmpty()) }
                    )
                })
                // Title and timezone default to empty strings when absent from the arguments. The
                // server address comes from the shared device settings.
                fragment.deviceManager.createLocalCenter(
                    EnvironmentForLocalCenterBody(
                        title,
                        timezone,
                        SslSocketFactoryProvider.deviceSettings.getLocalServerUrl(),
                        login,
                        password
                    )
                )
                // Without this return, a successful request would also trigger the
                // missing-credentials error below.
                return
            }
            Timber.w("startPlatformGeneration: \u043f\u0430\u0440\u044b \u043b\u043e\u0433\u0438\u043d/\u043f\u0430\u0440\u043e\u043b\u044c \u043d\u0435\u0442 - \u0441\u0446\u0435\u043d\u0430\u0440\u0438\u0439 \u043d\u0430\u0447\u0438\u043d\u0430\u0435\u0442\u0441\u044f \u0437\u0430\u043d\u043e\u0432\u043e")
            onError("ERROR_REG_DEVICE")
        } else {
            // Poll result: IN_PROCESSING keeps waiting and FAIL always restarts the flow. Any
            // other status, like the first callback, restarts only when busy is true.
            fragment.requestOperationStatus({ if (busy) fragment.restartFromStage() }) { operation ->
                when (operation.operationStatus) {
                    OperationStatus.IN_PROGRESS -> Unit
                    OperationStatus.ERROR -> fragment.restartFromStage()
                    else -> if (busy) fragment.restartFromStage()
                }
            }
        }
    }

    override fun cancel() {
        fragment.onCancelClicked()
    }

    override fun retry() = Unit

    override fun setProgress(error: Int) {
        // Only logs the code; it changes neither state nor navigation.
        Timber.w("LocalPlatform hooks: error %d", error)
    }

    override fun selectDevice(device: Device) {
        // Devices of any other class are ignored.
        if (device.isClassType(EDeviceClassType.LOCAL_PLATFORM)) {
            fragment.markFlowStarted()
        }
    }

    override fun reset() = Unit

    override fun clear() = Unit

    override fun release() = Unit

    override fun setDeviceName(controllerId: String) = Unit

    override fun onAssociationMessage(message: DeviceAssociationMessage) {
        if (updateFlow) {
            // В update-режиме сообщения ассоциации не обрабатываются.
            return
        }
        when {
            // Uses the fixed key in lastError but, unlike the registration error callback, does
            // not write the adding_error_key argument.
            message.isError -> {
                val errorKey = "ERROR_REG_DEVICE"
                lastError = errorKey
                fragment.onNextScreen()
            }

            // A timeout restarts the whole flow rather than ending in the error destination.
            message.isTimeout -> fragment.restartFromStage()

            else -> Timber.w("LocalPlatform hooks: unhandled DelegateToParent: %s", message.associationState)
        }
    }

    /**
     * No device is reported as supported by this controller.
     */
    override fun isDeviceSupported(device: Device): Boolean = false

    private fun finishWithError(error: String) {
        // An empty message maps to "ERROR_REG_DEVICE", so progress always sees a non-empty error
        // and returns the error destination.
        lastError = error.ifEmpty { "ERROR_REG_DEVICE" }
        fragment.onNextScreen()
    }
}
