/*
 * Shows a spinning progress screen while a local center is added to a house or updated, and moves
 * on when the platform reports it. The mode comes from isSlUpdate. In update mode startSlUpdate
 * watches router availability and checks for an update. In adding mode the stored credentials and
 * house details are sent as an environment and a three-minute timeout is armed. Completion comes
 * from a device-change message for a local platform device or from processViewModel succeeding and
 * a house listing the hub's serial; failure or timeout sets errorKey, and getNavigationId picks
 * the error, create-house or end step.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs

import org.greenrobot.eventbus.EventBus
import timber.log.Timber
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.TextView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.StepCameraAbilityBinding
import java.util.concurrent.TimeUnit
import org.cyberix.android.app.smart_home.ui.activity.devices.LoggedInViewModel
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.iotapi.entity.account.PlatformVersion
import org.cyberix.android.iotapi.entity.device.EnvironmentForLocalCenterBody
import org.cyberix.android.iotapi.entity.house.House
import org.cyberix.android.iotapi.entity.script.EDeviceClassType
import org.cyberix.android.iotapi.net.ApiServiceClient
import org.cyberix.android.iotapi.net.messages.DeviceChangeMessage
import org.cyberix.android.iotapi.net.messages.NetworkMessage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.camera.quality.ResultObserver
import app.resource.Resource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.WizardActivity
import app.ui.stage.WizardStepFragment
import app.common.snackbar.AppUtils as UiUtils
import app.ui.widgets.TwoButtonDialog

/**
 * Экран добавления локального центра
 */
open class LocalServerProcessAddingFragment : WizardStepFragment() {
    lateinit var binding: StepCameraAbilityBinding
    lateinit var processViewModel: LoggedInViewModel
    /**
     * Main-thread handler holding the adding timeout; onDestroy clears it so the timeout cannot
     * navigate after the fragment is gone.
     */
    val handler2: Handler = Handler(Looper.getMainLooper())
    /**
     * The dialog currently shown, if any; the update observer checks it to avoid stacking a second
     * one, onStop dismisses it and onDestroy also drops the reference.
     */
    @JvmField
    var pendingTask: TwoButtonDialog? = null
    /**
     * Non-empty once adding has failed; it both routes to the error step and is forwarded to that
     * step in the arguments.
     */
    @JvmField
    var errorKey: String? = null
    override var houseKey: String? = null

    final override fun getArgs(): Bundle {
        val arguments: Bundle = arguments!!
        // houseKey is written even when null, while the error key is added only when it has text.
        arguments.putString("HOUSE_KEY", houseKey)
        if (!TextUtils.isEmpty(errorKey)) {
            arguments.putString("adding_error_key", errorKey)
        }
        return arguments
    }

    final override fun getNavigationId(): Int {
        // The error check comes first: with errorKey set, the error step is chosen even in update
        // mode; otherwise update mode goes to house creation and adding goes to the end step.
        if (!TextUtils.isEmpty(errorKey)) {
            return R.id.slErrorFragment
        }
        if (isSlUpdate) {
            return R.id.toSlCreateHouse
        }
        return R.id.toEndSetupSl
    }

    final override fun isProcessAdding(): Boolean {
        return true
    }

    /**
     * True only when a platform version was passed in the arguments and parses below 1.17; for
     * example a parsed 1.16 selects the update flow, while 1.17 or a missing key selects adding.
     */
    val isSlUpdate: Boolean
        get() {
            val args = arguments!!
            return args.containsKey("PLATFORM_VERSION_KEY") &&
                    UiUtils.parseLegacyPlatformVersion(args.getParcelable<PlatformVersion?>("PLATFORM_VERSION_KEY")) < 1.17f
        }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView: View = inflater.inflate(R.layout.fragment_process_adding_local_server, null, false)

        // id always holds the last lookup, so the exception names the first missing view.
        var id = R.id.cancel
        val cancel = rootView.findViewById<CyberixButton>(id)
        if (cancel != null) {
            id = R.id.centerContent
            val centerContent = rootView.findViewById<LinearLayout>(id)
            if (centerContent != null) {
                id = R.id.progress
                val progress = rootView.findViewById<CyberixSpinner>(id)
                if (progress != null) {
                    id = R.id.statusDescription
                    val statusDescription = rootView.findViewById<TextView>(id)
                    if (statusDescription != null) {
                        id = R.id.title
                        val title = rootView.findViewById<TextView>(id)
                        if (title != null) {
                            this.binding = StepCameraAbilityBinding(
                                rootView as ConstraintLayout,
                                cancel,
                                progress,
                                statusDescription,
                                title
                            )
                            // No view models are fetched here; onViewCreated creates or looks them
                            // up.
                            return rootView
                        }
                    }
                }
            }
        }

        val missingId = rootView.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + missingId)
    }

    final override fun onDestroyView() {
        // processViewModel lives with the view, so its version check and timeout stop with it.
        processViewModel.onCleared()
        super.onDestroyView()
    }

    final override fun onDestroy() {
        // Passing null removes every pending callback, including the three-minute timeout.
        handler2.removeCallbacksAndMessages(null)
        if (pendingTask != null && pendingTask!!.isShowing()) {
            pendingTask!!.dismiss()
        }
        pendingTask = null
        super.onDestroy()
    }

    final override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    final override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
        if (pendingTask != null && pendingTask!!.isShowing()) {
            pendingTask!!.dismiss()
        }
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // One full turn around the spinner's own centre every 2000 ms, repeated without end.
        val animation: Animation = RotateAnimation(
            0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        animation.setDuration(2000)
        animation.setRepeatCount(Animation.INFINITE)
        (binding.viewModel as CyberixSpinner).startAnimation(animation)
        (binding.storeProducer as CyberixButton).setOnClickListener { v: View? -> onCancelErrorClicked() }

        val setupActivity = wizardActivity
        setupActivity?.updateBreakpoint()

        // Constructed directly rather than through ViewModelProvider, so it is kept in no
        // ViewModelStore and lives with this view; its version check, which feeds the repository,
        // is started before observation and stopped on success.
        processViewModel = LoggedInViewModel()
        processViewModel.scheduleVersionCheck()
        processViewModel.repository.observe(viewLifecycleOwner) { this.onViewModelState(it as Resource<*>) }

        // Only one branch runs: update mode changes the titles and calls startSlUpdate, adding
        // mode sends the environment.
        if (this.isSlUpdate) {
            Timber.d("initViewsForSlUpdate")
            (binding.extrasProducer as TextView).setText(R.string.local_center_adding_update_process_title)
            (binding.factoryProducer as TextView).setText(R.string.update_process)
            startSlUpdate()
        } else {
            Timber.d("startSlAdding")
            val houseName: String? = arguments!!.getString("HOUSE_TITLE_KEY")
            val houseTimeZone: String? = arguments!!.getString("HOUSE_TIMEZONE_KEY")
            val viewModel = ViewModelProvider(requireActivity())[AuthCredentialsViewModel::class.java]
            val login = viewModel.login
            val password = viewModel.password
            // Both credentials must be non-empty; without them the scenario restarts by routing to
            // the error step with ERROR_REG_DEVICE.
            if (login.isNotEmpty() && password.isNotEmpty()) {
                // Adding results are observed and their source started before the environment is
                // sent.
                deviceManager.addDeviceState.observe(
                    viewLifecycleOwner
                ) { reason -> onAddingResultChanged(reason) }
                deviceManager.addDeviceState.start()
                // The body carries the house title and time zone from the arguments, either of
                // which may be null, the device uid from settings and the stored login and
                // password.
                deviceManager.sendEnvironment(
                    EnvironmentForLocalCenterBody(
                        houseName,
                        houseTimeZone,
                        SslSocketFactoryProvider.deviceSettings.getUniqueId(),
                        login,
                        password
                    )
                )

                // Three minutes is 180000 ms; when it fires, onServerAddingError sets the error
                // key and moves on; a successful add or onDestroy cancels it.
                handler2.postDelayed(
                    Runnable { this.onServerAddingError() },
                    TimeUnit.MINUTES.toMillis(3)
                )
            } else {
                Timber.w("startSlAdding: пары логин/пароль нет - сценарий начинается заново")
                errorKey = "ERROR_REG_DEVICE"
                onNextScreen()
            }
        }
    }

    private fun startSlUpdate() {
        Timber.d("startSlUpdate")
        deviceManager.routerState.start()
        deviceManager.routerState.observe(
            viewLifecycleOwner
        ) { state ->
            // The router's availability is the data of its resource.
            if ((state as Resource<*>?)?.data == true) {
                onNextScreen()
            } else {
                if (pendingTask != null && pendingTask!!.isShowing()) {
                    return@observe
                }

                pendingTask = TwoButtonDialog(
                    requireContext(),
                    getString(R.string.power_on),
                    TwoLineMessage.create(
                        getString(R.string.update_ks_pog_off),
                        getString(R.string.update_ks_pog)
                    ),
                    getString(R.string.cancel_button),
                    getString(R.string.yes_button)
                )
                pendingTask?.show()
            }
        }

        // The update check result goes to a ResultObserver together with the device manager and
        // this client.
        val homeDevices = deviceManager
        val apiClient = ApiServiceClient(2)
        // ResultObserver 8 fills updateState; its observer shows the update message, saves a patch
        // in the arguments and routes an error to the error step.
        homeDevices.updateState.observe(viewLifecycleOwner, LocalServerProcessObserver(this, 1))
        apiClient.checkLocalCenterUpdate2()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResultObserver(8, homeDevices, apiClient, false))
    }

    private val smartHomeSetupActivity: WizardActivity?
        get() {
            val fragmentActivity = getActivity()
            // A null activity also fails the is-check, so the result is null both when detached
            // and when hosted by another activity type.
            if (fragmentActivity !is WizardActivity) {
                return null
            }
            return fragmentActivity
        }

    private fun onViewModelState(state: Resource<*>) {
        // Loading does nothing; only success and failure have effects.
        if (state.isLoading()) {
        } else if (state.isSuccess()) {
            processViewModel.versionCheck?.dispose()
            val homeDevices = deviceManager

            homeDevices.houses.observe(
                viewLifecycleOwner
            ) { devices: MutableList<House?> ->
                val identifiers = homeDevices.findSmartHubHouses()
                // settings must be non-null here or the !! throws.
                val lastHubUid = homeDevices.getSettings()!!.serialNumber

                for (identifier in identifiers) {
                    Timber.d("hub serials = %s", identifier.hubIds)
                    if (identifier.hubIds.contains(lastHubUid)) {
                        Timber.d("found parent house = %s", identifiers)
                        handler2.removeCallbacksAndMessages(null)
                        onNextScreen()
                        return@observe
                    }
                }
            }
        } else {
            // Failure is only logged; the screen stays, and a timeout armed in adding mode still
            // applies.
            Timber.w(
                "onViewModelState:  state failure '%s'",
                state.error
            )
        }
    }

    private fun onAddingResultChanged(state: Resource<*>?) {

    }

    private fun onServerAddingError() {
        Timber.w(
            "startSlAdding -> onServerAddingError: Время ожидания ответа от сервера истекло. Сценарий добавления начинается с 1-го шага"
        )
        // Same key as the missing-credentials case, so both lead to the error step.
        errorKey = "ERROR_REG_DEVICE"
        onNextScreen()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onDeviceChange(message: DeviceChangeMessage) {
        // Any change message for a device of class LOCAL_PLATFORM counts as completion; with
        // errorKey empty the route is the create-house or end step.
        if (message.deviceDto.isClassType(EDeviceClassType.LOCAL_PLATFORM)) {
            handler2.removeCallbacksAndMessages(null)
            onNextScreen()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onServerAvailable(message: NetworkMessage) {
        // Availability is only logged and does not change the flow.
        Timber.i(
            "onServerAvailable: %s",
            message.isServerAvailable()
        )
    }

    private fun onCancelErrorClicked() {
        // Only the positive choice acts: it finishes the hosting activity when that is a
        // WizardActivity, and does nothing otherwise.
        val dlg = TwoButtonDialog(
            requireContext(),
            getString(R.string.wizard_cancel_title),
            getString(R.string.back),
            getString(R.string.cancel_button)
        )
        dlg.positiveButtonAction = {
            val activity = this@LocalServerProcessAddingFragment.smartHomeSetupActivity
            activity?.finish()
        }
        dlg.show()
    }
}
