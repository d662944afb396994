/*
 * Runs the Z-Wave adding step of the wizard. It shows a spinning progress view and arms a
 * three-minute timeout, then reacts to EventBus messages about the device being added, changed or
 * associated, or failing DSK checks, and to DSK requests relayed through the activity-scoped
 * MessageViewModel. Flags set by these handlers (dskFailed, hasPatterns, deviceClassRequested)
 * choose the next wizard destination in getNavigationId, and getArgs passes the device identifiers
 * along. Every failure path ends in showErrorState, which sets addingFailed so later messages are
 * ignored. The saved instance state lets the error screen be rebuilt after recreation.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.zway

import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import app.util3.logZwayError
import org.cyberix.android.app.smart_home_services.databinding.FragmentZwaveProcessAddingBinding
import app.lambda.DskBottomSheet
import app.events.ActivityEventCallback
import app.util2.SharedHelpers
import logging.Logger
import org.cyberix.android.app.smart_home.ui.activity.devices.reportAddDeviceError as showErrorAlert
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel as DeviceViewModel
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixButtonPlain
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceStatus
import org.cyberix.android.iotapi.net.messages.DeviceAddedMessage
import org.cyberix.android.iotapi.net.messages.DeviceAssociationMessage
import org.cyberix.android.iotapi.net.messages.DeviceChangeMessage
import org.cyberix.android.iotapi.net.messages.LowDSKMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.model.SecurityLevel
import settings.AppSettings
import app.ui.stage.WizardStepFragment
import app.wizard.pending.MessageViewModel
import app.wizard.pending.ZwaveProcessAddingClickListener
import app.wizard.pending.ZwaveProcessAddingObserver

/**
 * Фрагмент процесса добавления Zwave устройства.
 */
class FragmentZwaveProcessAdding : WizardStepFragment() {
    /**
     * Bound to the main looper and used only for the timeout runnable, so
     * removeCallbacksAndMessages(null) here cancels exactly that timeout.
     */
    val timeoutHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Starts from the "ZWAVE_ADDED_DEVICE" argument and is replaced by the device carried in
     * DeviceAddedMessage and DeviceChangeMessage. Its nodeId decides which change messages belong
     * to this adding.
     */
    var device: Device? = null
    var deviceClassRequested: Boolean = false
    /** The wizard type this step adds for: 4 Z-Wave, 9 Zigbee. */
    private val addingType: Int
        get() = screenType
    var binding: FragmentZwaveProcessAddingBinding? = null
    var messageViewModel: MessageViewModel? = null
    var dskDialog: DskBottomSheet? = null
    /**
     * Once true, checkDskRequired and every message handler return early. It survives recreation
     * through onSaveInstanceState.
     */
    var addingFailed = false
    /**
     * String resource shown as the error status. It stays 0 until onViewCreated restores it or
     * falls back to device_adding_error.
     */
    var errorTitle = 0
    var hasPatterns: Boolean = false
    var dskFailed = false
    /**
     * The checks run in priority order. For example, with dskFailed and deviceClassRequested both
     * true the result is toDSKFailed. With no flag set the wizard goes to toEndSetup.
     */
    override fun getNavigationId(): Int {
        if (dskFailed) {
            return R.id.toDSKFailed
        } else if (hasPatterns) {
            return R.id.toPatterns
        } else if (deviceClassRequested) {
            return R.id.chooseType
        }
        return R.id.toEndSetup
    }

    override fun isProcessAdding(): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = FragmentZwaveProcessAddingBinding.inflate(inflater)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so dskPin is shared beyond this fragment. Each emission re-runs
        // checkDskRequired.
        messageViewModel = ViewModelProvider(requireActivity()).get(MessageViewModel::class.java)
        messageViewModel!!.messageLiveData.observe(viewLifecycleOwner) { checkDskRequired() }
        viewLifecycleOwner.lifecycle.addObserver(
            ZwaveProcessAddingObserver(
                this
            ))
        // A null bundle means a fresh start, so the step is not failed.
        addingFailed = savedInstanceState != null && savedInstanceState.getBoolean("zway_adding_failed")
        errorTitle = savedInstanceState?.getInt(
            "zway_adding_error_title",
            R.string.device_adding_error
        ) ?: R.string.device_adding_error

        // The device is read from arguments only when the fragment instance has none yet. A device
        // already received from messages is kept across view recreation.
        if (device == null) {
            device = requireArguments().getSerializable(
                "ZWAVE_ADDED_DEVICE"
            ) as Device?
        }

        // Убираем описание, так как оно сейчас не нужно
        (binding!!.descriptionText as TextView).setVisibility(View.GONE)

        // Кнопка "продолжить" появится после того, как устройство зарегистрировалось
        (binding!!.actionButton as CyberixButton).setVisibility(View.GONE)
        (binding!!.actionButton as CyberixButton).setOnClickListener(ZwaveProcessAddingClickListener(this, 0))
        (binding!!.helpButton as CyberixButtonPlain).setVisibility(View.GONE)

        val errorText = binding!!.errorText
        SharedHelpers.highlightText(
            errorText,
            getString(R.string.try_again_or_contact_support),
            getString(R.string.contact_support_simple),
            resources.getColor(R.color.text_link, null)
        )
        // The same listener class serves the action button (0), the restart button (1) and the
        // error text (2), told apart only by the integer argument.
        binding!!.errorText.setOnClickListener(ZwaveProcessAddingClickListener(this, 2))
        // With addingType 4 the screen is titled as registration and hides the restart button and
        // advice. Other types show the advice and wire the restart button.
        if (addingType == 4) {
            (binding!!.titleText as TextView).setText(R.string.device_registration)
            (binding!!.restartButton as CyberixButton).setVisibility(View.GONE)
            (binding!!.adviceText as TextView).setVisibility(View.GONE)
        } else {
            (binding!!.adviceText as TextView).setText(R.string.addingZigbeeAdvice)
            (binding!!.adviceText as TextView).setVisibility(View.VISIBLE)
            (binding!!.restartButton as CyberixButton).setOnClickListener(ZwaveProcessAddingClickListener(this, 1))
        }
        // A restored failure rebuilds the error screen and returns before the spinner and timeout
        // are set up, so a failed attempt is not timed again.
        if (addingFailed) {
            showErrorState(errorTitle)
            (binding!!.actionButton as CyberixButton).setVisibility(View.VISIBLE)
            return
        }

        // Анимация для спиннера
        val rotateAnimation: Animation = RotateAnimation(
            0f,
            360f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        rotateAnimation.setDuration(2000) // Продолжительность одного оборота
        rotateAnimation.setRepeatCount(Animation.INFINITE) // Повторять бесконечно

        (binding!!.spinner as CyberixSpinner).startAnimation(rotateAnimation)
        // Fires showAddingFailure(true) after TIMEOUT unless showAddingFailure, an interview
        // failure or onDestroyView removes it first.
        val timeoutRunnable: Runnable = Runnable { showAddingFailure(true) }

        timeoutHandler.postDelayed(timeoutRunnable, TIMEOUT)
    }

    /** The restart button: once the inclusion is cancelled, the wizard closes. */
    fun finishAdding() = finishActivity()

    /** Re-checks a DSK request still pending in the message view model (it is handled once resumed). */
    fun refreshState() = checkDskRequired()

    fun checkDskRequired() {
        // Returns before touching dskRequired, so a request that arrives while not resumed stays
        // pending in the view model.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
        val model = messageViewModel!!
        val dskRequired: String? = model.message
        // The request is consumed before the failure check, so the same request is never handled
        // twice, even when it is dropped because adding already failed.
        model.message = null
        if (dskRequired == null || addingFailed) return
        resetProgress()

        // ищем DSK, возможно он уже пришел от сервера, если нет, то ввод пользователем
        val serverDsk: String? = arguments!!.getString("DSK_KEY", "")
        if (!serverDsk.isNullOrEmpty()) {
            DeviceViewModel.sendDskBody(hubKey, serverDsk)
            return
        }
        // No dialog is shown once the fragment manager has saved its state. The request was
        // already cleared, so it is not retried.
        if (parentFragmentManager.isStateSaved) {
            Logger.DEFAULT.log("onDSKRequired: состояние сохранено, диалог не показываем")
        } else if (dskDialog == null) {
            val dialog = DskBottomSheet()
            dialog.helper = object : ActivityEventCallback {
                override fun onEvent(value: Any?) {
                    resetProgress()
                    // The typed DSK (or the sheet's placeholder when it is closed without one)
                    // goes to the hub after the progress is reset.
                    DeviceViewModel.sendDskBody(hubKey, value as? String ?: "")
                }
            }
            dskDialog = dialog
            dialog.showCodeSheet(requireContext(), childFragmentManager, "dsk")
        }
        logZwayError(requireContext(), "INPUT_DSK")
    }

    /**
     * timeoutError only changes which analytics event is tracked. Both branches show the same
     * alert, cancel the timeout, switch to the search error, reveal the retry button, cancel
     * adding on the hub and clear the local adding state.
     */
    fun showAddingFailure(timeoutError: Boolean) {
        if (timeoutError) {
            showErrorAlert(requireContext())
            logZwayError(requireContext(), "TIMEOUT")
        } else {
            showErrorAlert(requireContext())
            logZwayError(requireContext(), "INTERVIEW_NOT_STARTED")
        }
        timeoutHandler.removeCallbacksAndMessages(null)
        showErrorState(R.string.device_adding_error_search)
        (binding!!.actionButton as CyberixButton).visibility = View.VISIBLE

        // For cancel of adding.
        deviceManager.cancelAddDevice(hubKey)
        deviceManager.resetAdding()
    }

    /**
     * Установка стилей при ошибке
     * @param dialogTitleResId ID ресурса заголовка диалога
     */
    fun showErrorState(dialogTitleResId: Int) {
        // Setting this flag here is what makes all later handlers and DSK checks stop.
        this.addingFailed = true
        this.errorTitle = dialogTitleResId

        // Остановка спинера
        (binding!!.spinner as CyberixSpinner).clearAnimation()
        (binding!!.spinner as CyberixSpinner).setVisibility(View.GONE)

        // Иконка в статус баре
        (binding!!.progressIcon as ImageView).clearColorFilter()
        (binding!!.progressIcon as ImageView).setImageTintList(
            ColorStateList.valueOf(
                getResources().getColor(
                    R.color.bg_accent_disabled,
                    null
                )
            )
        )
        (binding!!.statusIcon as ImageView).setImageTintList(null)
        (binding!!.statusIcon as ImageView).setImageResource(R.drawable.ic_symbol_triangle_exclamation)
        (binding!!.statusIcon as ImageView).setImageTintList(
            ColorStateList.valueOf(
                getResources().getColor(
                    R.color.icon_disabled,
                    null
                )
            )
        )
        (binding!!.statusIcon as ImageView).setVisibility(View.VISIBLE)

        // Описание
        (binding!!.statusText as TextView).setText(dialogTitleResId)

        // Устанавливаем отступ.
        val layoutParams: ViewGroup.MarginLayoutParams = (binding!!.statusText as TextView).getLayoutParams() as ViewGroup.MarginLayoutParams
        // Converts 32 dp to pixels. For example, at density 2.0 the top margin becomes 64 px.
        layoutParams.topMargin =
            (resources.displayMetrics.density * 32f).toInt()
        (binding!!.statusText as TextView).setLayoutParams(layoutParams)
        (binding!!.titleText as TextView).visibility = View.GONE
        (binding!!.adviceText as TextView).visibility = View.GONE
        (binding!!.descriptionText as TextView).visibility = View.GONE
        (binding!!.hintText as TextView).visibility = View.GONE

        // Ошибка
        binding!!.errorText.visibility = View.VISIBLE

        // Кнопки
        (binding!!.cancelButton as CyberixButtonPlain).visibility = View.GONE
        (binding!!.helpButton as CyberixButtonPlain).visibility = View.GONE
        (binding!!.actionButton as CyberixButton).setText(R.string.try_again)
    }

    override fun onDestroyView() {
        // Drops the pending timeout so it cannot touch views after they are destroyed.
        timeoutHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // These keys are read back in onViewCreated to restore the failed screen.
        outState.putBoolean("zway_adding_failed", addingFailed)
        outState.putInt("zway_adding_error_title", errorTitle)
    }

    override fun onStart() {
        super.onStart()
        // Message handlers below are called only between onStart and onStop. ThreadMode.MAIN
        // delivers them on the main thread, where touching binding is allowed.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Writes into and returns the fragment's own arguments bundle. Ids are added only when
     * non-empty.
     */
    override fun getArgs(): Bundle? {
        val args: Bundle = arguments!!
        args.putBoolean("HAS_PATTERNS_KEY", hasPatterns)

        val current = device
        if (current != null) {
            if (!current.getId2().isEmpty()) {
                args.putString("deviceId", current.getId2())
            }
            if (!current.getNodeId().isEmpty()) {
                args.putString("nodeId", current.getNodeId())
            }
            // Falls back to hubKey when the device has no controller id. For example, controllerId
            // "" uses hubKey, and if hubKey is also empty no "controllerId" is written.
            val controllerId =
                if (current.controllerId != null && !current.controllerId
                        .isEmpty()
                ) current.controllerId else hubKey
            if (!controllerId.isEmpty()) {
                args.putString("controllerId", controllerId)
            }
        }
        return args
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDskFailed(message: LowDSKMessage) {
        // Only records the failure. The DSK-failed screen is chosen later through getNavigationId.
        dskFailed = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceAdd(message: DeviceAddedMessage) {
        // Ignored after a failure or when the message carries no device.
        if (addingFailed || message.deviceInfo == null) return
        deviceManager.onDeviceAdded(message)
        device = message.deviceInfo
        (binding!!.titleText as TextView).setText(
            if (addingType == 4
            ) R.string.device_registration
            else R.string.init_device
        )
        (binding!!.adviceText as TextView).visibility = View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceChange(message: DeviceChangeMessage) {
        val current = device
        // Changes for other nodes, or any change before a device is known, are ignored.
        if (addingFailed || current == null || !current.nodeId.equals(message.deviceDto.getNodeId())) return
        deviceManager.onDeviceChanged(message)
        val changed: Device = message.deviceDto
        device = changed
        // An insecure security level is treated like a DSK failure and routes to toDSKFailed.
        if (changed.getSecurityLevel() == SecurityLevel.INSECURE) {
            dskFailed = true
        }
        if (changed.status == DeviceStatus.ONLINE) {

            // Устройство добавлено и онлайн, переключаемся на процедуру после того, как устроство добавилось
            if (config.AppSettings.isSingleStageProcess() && addingType == 9) {
                hasPatterns = false
                onNextScreen()
                return
            }
            val activity = wizardActivity
            // Uses the host activity's DeviceViewModel when there is one, otherwise one scoped to
            // this fragment.
            val vm: DeviceViewModel =
                if (activity != null) ViewModelProvider(activity)
                    .get(DeviceViewModel::class.java) else ViewModelProvider(
                    this
                ).get(DeviceViewModel::class.java)

            // Отслеживаем статус устройства и когда он будет конечным, продолжить
            vm.observeDeviceStatus(hubKey, changed.nodeId) { deviceInfo -> onNextScreen() }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceAssociation(message: DeviceAssociationMessage) {
        if (addingFailed) return
        // For addingType 9, a device-class request stores the controller and node ids in the
        // arguments and navigates toward chooseType through deviceClassRequested. The failure
        // checks below still run afterwards.
        if (addingType == 9 && "REQUEST_DEVICE_CLASS" == message.associationState) {
            val args: Bundle = arguments!!
            args.putString("controllerId", message.getControllerId())
            args.putString("nodeId", message.getNodeId())
            deviceClassRequested = true
            onNextScreen()
        }
        // An interview failure shows the registration error and retry button, stops the timeout
        // and clears the local adding state.
        if (message.isInterviewError()) {
            showErrorState(R.string.device_adding_error_registration)
            (binding!!.actionButton as CyberixButton).visibility = View.VISIBLE
            timeoutHandler.removeCallbacksAndMessages(null)

            // For cancel of adding.
            showErrorAlert(requireContext())
            logZwayError(requireContext(), "ZWAY_INTERVIEW_FAILED")
            deviceManager.resetAdding()
            logZwayError(requireContext(), "ERROR_INTERVIEW")
        } else if (message.isTimeout() || message.isInterviewNotStarted()) {
            // Timeout and interview-not-started both go through showAddingFailure, and the timeout
            // flag picks the analytics event.
            showAddingFailure(message.isTimeout())
            logZwayError(
                requireContext(),
                if (message.isTimeout()) "DEVICE_ASSOCIATION_TIMEOUT" else "ERROR_INTERVIEW_NOT_STARTED"
            )
        }
    }

    companion object {
        /**
         * 180000 ms, that is three minutes.
         */
        private const val TIMEOUT = 180_000.toLong()
    }
}
