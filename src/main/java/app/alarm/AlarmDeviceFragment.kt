/*
 * Shows one device's photo, description, status badge and favorite control. For smoke or gas
 * sensors with siren properties, it replaces the photo with a stop button whose look follows
 * alarmState. onDeviceLoaded and the unitsLiveData observer (AlarmViewCallbacks mode 0) write
 * alarmState and then call updateAlarmState. updateAlarmState re-checks device status and chooses
 * between the photo and the alarm controls. onPropChangeMessage computes the next state from
 * single property changes and keeps it in the view model. Firmware upgrade events from EventBus
 * only refresh the badge through progressValid.
 */
package app.alarm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.support.ImageOptions
import app.targetcache.AppHelpers
import app.ui.binding.AlarmBinding
import app.ui.widgets.TwoButtonDialog
import app.eventutil.DeviceEventHelper
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home.ui.activity.devices.AlarmStateResolver.AlarmState
import org.cyberix.android.app.smart_home.ui.activity.devices.CallbackObserver
import org.cyberix.android.app.smart_home.ui.activity.devices.getAlarmState
import org.cyberix.android.app.smart_home.ui.activity.devices.forDevice
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceBaseFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceClickDispatcher
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceDetailsActivity2
import org.cyberix.android.app.smart_home.ui.activity.devices.card.DeviceStatusBadgeState
import org.cyberix.android.app.smart_home.ui.view.AlarmStopButton
import org.cyberix.android.app.smart_home.ui.view.CyberixDeviceDetailsDescription
import org.cyberix.android.app.smart_home.ui.view.StatusTooltipImageView
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceStatus
import org.cyberix.android.iotapi.entity.script.EDeviceClassType
import org.cyberix.android.iotapi.net.messages.DeviceUpgradeProgressMessage
import org.cyberix.android.iotapi.net.messages.DeviceUpgradeStatusMessage
import org.cyberix.android.iotapi.net.messages.PropChangeMessage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber
import androidx.viewbinding.ViewBindings

/**
 * Fragment отображения устройства и управления сиреной датчика дыма.
 */
class AlarmDeviceFragment : DeviceBaseFragment() {

    /**
     * Assigned in onCreateView. Any view access before that throws UninitializedPropertyAccessException.
     */
    lateinit var binding: AlarmBinding

    /**
     * Holds the last device passed to onDeviceLoaded and is null until then. The event handlers
     * and the mode 2 callback return early while it is null.
     */
    var device: Device? = null

    /**
     * Dismissed and set to null in onDestroyView before the parent teardown runs.
     */
    var subscription: TwoButtonDialog? = null
    /** Состояние сирены устройства */
    var alarmState: AlarmState = AlarmState.NORMAL

    /**
     * The DEVICE_MUTED value a long tap on the stop button has sent (AlarmViewCallbacks); the
     * answer to that request (UiStateUpdater kind 6) shows its message only while one is pending.
     */
    var muteRequest: org.cyberix.android.iotapi.entity.device.DevicePropertyValue? = null

    /**
     * Rebuilds the screen in this order: photo by type, validation icon, description, upgrade
     * progress, badge, favorite control, then siren state.
     */
    override fun onDeviceLoaded(device: Device) {
        this.device = device

        val isLight = device.isColorTemperatureLight() || device.isRgbLight()

        // The first matching branch wins, so a device that is both a light and an AC unit gets the
        // lamp photo.
        when {
            isLight -> {
                (binding.devicePhoto as ImageView).setImageResource(
                    if (device.isAnyOn()) R.drawable.device_photo_lamp_on
                    else R.drawable.device_photo_lamp_off
                )
            }
            device.isClassType(EDeviceClassType.AC) -> {
                (binding.devicePhoto as ImageView).setImageResource(
                    if (device.actions?.get("POWER")?.value.toBoolean()) {
                        R.drawable.device_photo_conditioner_on
                    } else {
                        R.drawable.device_photo_conditioner_off
                    }
                )
            }
            else -> {
                // An unknown image type gets a generic photo instead of the device's own photoRes.
                if (ImageOptions.forDevice(device).bottom == CustomKey("unknown")) {
                    (binding.devicePhoto as ImageView).setImageResource(R.drawable.device_photo_unknown)
                } else {
                    (binding.devicePhoto as ImageView).setImageResource(device.photoRes)
                }
            }
        }

        val validationMsg = device.validationWarning

        // The icon shows only for smart speakers that have either message, and any other device
        // hides it. validationWarning takes priority; the generic voice error icon is used only
        // when just firstValidationMessage is set.
        if (device.isSmartSpeaker() && (!validationMsg.isEmpty() || device.validationMessage.length > 0)) {
            (binding.validationWarningIcon as StatusTooltipImageView).observeLifecycle(this)
            (binding.validationWarningIcon as StatusTooltipImageView).visibility = View.VISIBLE

            if (!validationMsg.isEmpty()) {
                StatusTooltipImageView.showWarning(binding.validationWarningIcon as StatusTooltipImageView, device.validationWarning)
            } else {
                StatusTooltipImageView.setStatusIcon(binding.validationWarningIcon as StatusTooltipImageView, R.drawable.ic_symbol_triangle_exclamation, R.color.icon_warning, R.string.voice_error)
            }
        } else {
            (binding.validationWarningIcon as StatusTooltipImageView).visibility = View.GONE
        }

        // Reconfigures the same icon for a smart speaker whose voice state is not ready. It
        // enables the extra click, swaps in the warning symbol with no text, and routes clicks to
        // DeviceClickDispatcher with 20. Visibility stays as the block above left it. m0() must
        // return a DeviceDetailsActivity2 here, or the cast throws.
        if (SslSocketFactoryProvider.isSl10Eligible() &&
            device.isClassType(EDeviceClassType.SMART_SPEAKER) &&
            !(requireActivity() as DeviceDetailsActivity2).getHouseViewModel().isVoiceAssistantReady()
        ) {
            (binding.validationWarningIcon as StatusTooltipImageView).observeLifecycle(this)
            (binding.validationWarningIcon as StatusTooltipImageView).setEnableClickAdditional(true)
            StatusTooltipImageView.setStatusIcon(binding.validationWarningIcon as StatusTooltipImageView, R.drawable.ic_symbol_triangle_exclamation, R.color.icon_warning, 0)

            (binding.validationWarningIcon as StatusTooltipImageView).setOnClickListener(DeviceClickDispatcher(20, this))
        }

        (binding.description as CyberixDeviceDetailsDescription).showDevice(device, getRoomName(AppHelpers.getRoomOrDeviceId(device)))
        // Progress counts only inside 0..100. For example, 100 sets progressValid true, while -1
        // or 101 sets it false.
        progressValid = device.firmwareUpgradeProgress.toInt() in 0..100

        // Runs after progressValid is set, so the badge reflects this device's current progress.
        updateStatusBadge(device)

        val manager = (binding.description as CyberixDeviceDetailsDescription).favorite
        val linear = binding.root as LinearLayout

        app.helpers.MiscHelpers.bindFavoriteButton(
            manager, linear, device.id, device.isFavorite, getViewModel(),
            12
        )

        // Датчик дыма или газа, у которого есть свойства управления сиреной
        if (device.isSmokeOrGasSensor() &&
            (device.findPropertyByKind("DEVICE_MUTED") != null ||
                    device.findPropertyByKind("ALARM_TEST") != null ||
                    device.findPropertyByKind("HARDWARE_ERROR_STATUS") != null)
        ) {
            // Status is checked here and again in updateAlarmState. A status other than REGULAR,
            // or WARNING on an alarm sensor, keeps the photo whatever the siren properties say.
            val status = device.resolveStatus()

            if (status == DeviceStatus.REGULAR ||
                (status == DeviceStatus.WARNING && device.isAlarmSensor())
            ) {
                val viewModel = getViewModel()
                // The derived state is also stored in the view model, so the next
                // onPropChangeMessage starts from it.
                val newValue = getAlarmState(device)

                viewModel.alarmState = newValue

                // Compares before overwriting: TEST to NORMAL, for example, shows
                // test_alarm_completed once, while TEST to TEST shows nothing.
                val oldValue = alarmState

                if (oldValue == AlarmState.TEST && newValue != AlarmState.TEST) {
                    showMessage(R.string.test_alarm_completed)
                }

                alarmState = newValue
                updateAlarmState()
            } else {
                // The device has siren properties but its status does not allow alarm controls.
                showDevicePhoto()
            }
        } else {
            // Not a siren-capable sensor, so alarmState is left unchanged.
            showDevicePhoto()
        }
    }

    /**
     * Обновить визуальное отображение в зависимости от [AlarmState].
     */
    fun updateAlarmState() {
        // Without a loaded device no alarm controls can be chosen, so the photo is shown.
        if (device == null) {
            showDevicePhoto()
            return
        }

        val status = device!!.resolveStatus()

        // Same status gate as onDeviceLoaded. Any other status shows the photo whatever alarmState
        // holds.
        if (status == DeviceStatus.REGULAR ||
            (status == DeviceStatus.WARNING && device!!.isAlarmSensor())
        ) {
            when (alarmState) {
                AlarmState.NORMAL -> {
                    showDevicePhoto()
                }
                // ALARM is the only state that enables long tap. A press hides the hint through
                // mode 1, and a long tap sends DEVICE_MUTED = true through mode 2. New listener
                // instances replace the old ones on every call.
                AlarmState.ALARM -> {
                    showAlarmControls()

                    (binding.alarmStopButton as AlarmStopButton).isOnLongTapEnabled = true
                    (binding.alarmStopButton as AlarmStopButton).isAnimationEnabled = true
                    (binding.alarmStopButton as AlarmStopButton).iconRes = R.drawable.ic_communication_bell_slash
                    (binding.alarmStopButton as AlarmStopButton).iconColorRes = R.color.white
                    (binding.alarmStopButton as AlarmStopButton).buttonColorRes = R.color.yellow40
                    (binding.alarmStopButton as AlarmStopButton).buttonBackground = null
                    (binding.alarmHint as TextView).text = getString(R.string.hold_to_stop_alarm)

                    (binding.alarmStopButton as AlarmStopButton).setOnPressStateChangedListener(AlarmViewCallbacks(this, 1))
                    (binding.alarmStopButton as AlarmStopButton).setOnLongTapListener(AlarmViewCallbacks(this, 2))
                }
                // MUTED styling lives in showMutedState.
                AlarmState.MUTED -> {
                    showMutedState()
                }
                // The press listener is cleared first, so a press carried over from ALARM no
                // longer hides the hint. Long tap is off and the animation stays on.
                AlarmState.TEST -> {
                    (binding.alarmStopButton as AlarmStopButton).setOnPressStateChangedListener(null)

                    showAlarmControls()

                    (binding.alarmStopButton as AlarmStopButton).isOnLongTapEnabled = false
                    (binding.alarmStopButton as AlarmStopButton).isAnimationEnabled = true
                    (binding.alarmStopButton as AlarmStopButton).iconRes = R.drawable.ic_notif_bell
                    (binding.alarmStopButton as AlarmStopButton).buttonColorRes = R.color.azure_primary
                    (binding.alarmStopButton as AlarmStopButton).buttonBackground = null
                    (binding.alarmHint as TextView).text = getString(R.string.test_alarm_hint)
                }
                // Long tap and animation are off, and a drawable background replaces the plain
                // color. The hint text and press listener are not changed here.
                AlarmState.HARDWARE_ERROR -> {
                    showAlarmControls()

                    (binding.alarmStopButton as AlarmStopButton).iconRes = R.drawable.ic_weather_smoke
                    (binding.alarmStopButton as AlarmStopButton).isOnLongTapEnabled = false
                    (binding.alarmStopButton as AlarmStopButton).isAnimationEnabled = false
                    (binding.alarmStopButton as AlarmStopButton).iconRes = R.drawable.ic_weather_smoke
                    (binding.alarmStopButton as AlarmStopButton).buttonColorRes = R.color.grayBlue
                    (binding.alarmStopButton as AlarmStopButton).buttonBackgroundRes = R.drawable.bg_10_new
                }
                else -> {
                    throw NoWhenBranchMatchedException()
                }
            }
        } else {
            showDevicePhoto()
        }
    }

    /**
     * Shows a static grey button with the slashed bell, no long tap and no animation. The press
     * listener is removed, so pressing leaves the hint visible.
     */
    fun showMutedState() {
        (binding.alarmStopButton as AlarmStopButton).setOnPressStateChangedListener(null)

        showAlarmControls()

        (binding.alarmStopButton as AlarmStopButton).isOnLongTapEnabled = false
        (binding.alarmStopButton as AlarmStopButton).isAnimationEnabled = false
        (binding.alarmStopButton as AlarmStopButton).iconRes = R.drawable.ic_communication_bell_slash
        (binding.alarmStopButton as AlarmStopButton).iconColorRes = R.color.white
        (binding.alarmStopButton as AlarmStopButton).buttonColorRes = R.color.grayBlue
        (binding.alarmStopButton as AlarmStopButton).buttonBackground = null
        (binding.alarmHint as TextView).text = getString(R.string.alarm_muted)
    }

    /**
     * showAlarmControls and showDevicePhoto set the same three views to opposite visibility. Each
     * state branch calls one of them before restyling the button.
     */
    fun showAlarmControls() {
        (binding.devicePhoto as ImageView).visibility = View.GONE
        (binding.alarmStopButton as AlarmStopButton).visibility = View.VISIBLE
        (binding.alarmHint as TextView).visibility = View.VISIBLE
    }

    /**
     * Hides the button and hint and shows the photo. This is the fallback for no device, a
     * blocking status, or NORMAL.
     */
    fun showDevicePhoto() {
        (binding.devicePhoto as ImageView).visibility = View.VISIBLE
        (binding.alarmStopButton as AlarmStopButton).visibility = View.GONE
        (binding.alarmHint as TextView).visibility = View.GONE
    }

    /** Идёт ли обновление прошивки устройства (прогресс от 0 до 100) */
    var progressValid = false

    /**
     * The badge state depends on progressValid, so every caller sets that flag before calling
     * this.
     */
    fun updateStatusBadge(device: Device) {
        val state: DeviceStatusBadgeState = DeviceEventHelper.resolveBadgeState(device, progressValid)

        DeviceEventHelper.applyStatusBadge(binding.deviceStatusBadge as StatusTooltipImageView, state, device, this)
    }

    /**
     * Inflates common_top_fragment without a parent and looks up six required views. If any lookup
     * returns null, it throws a NullPointerException naming that id's resource, so binding is
     * either complete or never assigned.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val main = inflater.inflate(R.layout.common_top_fragment, null, false)

        val hint = ViewBindings.findChildViewById<View>(main, R.id.alarmHint) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(main.getResources().getResourceName(R.id.alarmHint))
            )

        val button = ViewBindings.findChildViewById<View>(main, R.id.alarmStopButton) as AlarmStopButton?
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(main.getResources().getResourceName(R.id.alarmStopButton))
            )

        val devicePhoto = ViewBindings.findChildViewById<View>(main, R.id.devicePhoto) as ImageView?
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(main.getResources().getResourceName(R.id.devicePhoto))
            )

        val status = ViewBindings.findChildViewById<View>(main, R.id.deviceStatusBadge) as StatusTooltipImageView?
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(main.getResources().getResourceName(R.id.deviceStatusBadge))
            )

        val description = ViewBindings.findChildViewById<View>(main, R.id.cyberixDeviceDescription) as CyberixDeviceDetailsDescription?
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(main.getResources().getResourceName(R.id.cyberixDeviceDescription))
            )

        val validationWarning = ViewBindings.findChildViewById<View>(main, R.id.validationWarningIcon) as StatusTooltipImageView?
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(main.getResources().getResourceName(R.id.validationWarningIcon))
            )

        // The inflated root must be a LinearLayout, or the cast throws ClassCastException.
        binding = AlarmBinding(main as LinearLayout, hint, button, devicePhoto, status, description, validationWarning, 2)
        return binding.root as LinearLayout
    }

    /**
     * Runs before the parent teardown, so no dialog stays open or referenced after this point.
     */
    override fun onDestroyView() {
        subscription?.dismiss()
        subscription = null

        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // Parent setup runs first. unitsLiveData is then passed viewLifecycleOwner and a CallbackObserver
        // wrapping a mode 0 callback, which applies successful AlarmState resources.
        super.onViewCreated(view, savedInstanceState)

        // Подписка на состояние сирены во view model
        getViewModel().unitsLiveData.observe(
            viewLifecycleOwner,
            CallbackObserver(AlarmViewCallbacks(this, 0), 9)
        )
    }

    /**
     * Messages for other devices, or any message before a device is loaded, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceUpgradeProgressMessage(message: DeviceUpgradeProgressMessage) {
        val device = this.device

        if (device == null || device.id != message.deviceId) {
            return
        }

        progressValid = message.progress.toInt() in 0..100

        updateStatusBadge(device)
    }

    /**
     * Any status message for this device ends the progress display by clearing progressValid
     * before the badge is refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceUpgradeStatusMessage(message: DeviceUpgradeStatusMessage) {
        val device = this.device
        if (device == null || device.id != message.deviceId) {
            return
        }

        progressValid = false

        updateStatusBadge(device)
    }

    /**
     * Filters in order: a loaded smoke or gas sensor with at least one siren property, a message
     * matching both nodeId and deviceId, and one of five siren property kinds. It then derives the
     * next state from the view model's current state and the property's new value.
     */
    override fun onPropChangeMessage(propChangeMessage: PropChangeMessage) {
        super.onPropChangeMessage(propChangeMessage)

        val device = this.device

        if (device == null || !device.isSmokeOrGasSensor()) {
            return
        }

        if (device.findPropertyByKind("DEVICE_MUTED") == null && device.findPropertyByKind("ALARM_TEST") == null && device.findPropertyByKind("HARDWARE_ERROR_STATUS") == null) {
            return
        }

        // если устройство не наше - игнорируем
        if (device.nodeId != propChangeMessage.nodeId || device.id != propChangeMessage.deviceId) {
            return
        }

        when (propChangeMessage.getPropertyKind()) {
            "DEVICE_MUTED", "ALARM_TEST", "FIRE", "SMOKE", "HARDWARE_ERROR_STATUS" -> {}
            else -> {
                return
            }
        }

        val viewModel = getViewModel()
        var newState = viewModel.alarmState
        // A null value becomes an empty string and counts as not set. Any value whose text
        // contains "true" counts as set; for example, "true" is set and "false" is not.
        val newValue = (propChangeMessage.devicePropertyData?.newValueObj ?: "").toString()
        val oldAlarmState = newState
        val isValueSet = newValue.contains("true")

        when (propChangeMessage.getPropertyKind()) {
            "DEVICE_MUTED" -> {
                // Setting DEVICE_MUTED forces MUTED. Clearing it re-derives the state from the
                // device rather than assuming NORMAL.
                newState = if (isValueSet) AlarmState.MUTED else getAlarmState(device)
            }
            "ALARM_TEST" -> {
                // ALARM_TEST follows the same rule: true forces TEST, and false re-derives from
                // the device.
                newState = if (isValueSet) AlarmState.TEST else getAlarmState(device)
            }
            "HARDWARE_ERROR_STATUS" -> {
                // HARDWARE_ERROR_STATUS true forces HARDWARE_ERROR, and false re-derives from the
                // device.
                newState = if (isValueSet) AlarmState.HARDWARE_ERROR else getAlarmState(device)
            }
            "FIRE", "SMOKE" -> {
                // при появлении дыма или огня переходим в ALARM, если устройство не в TEST и не в HARDWARE_ERROR
                if (isValueSet) {
                    // Examples: SMOKE = true while MUTED gives ALARM, while TEST it stays TEST,
                    // and while HARDWARE_ERROR it stays HARDWARE_ERROR.
                    if (oldAlarmState == AlarmState.TEST) {
                        newState = AlarmState.TEST
                    } else if (oldAlarmState == AlarmState.HARDWARE_ERROR) {
                        newState = AlarmState.HARDWARE_ERROR
                    } else {
                        newState = AlarmState.ALARM
                    }
                } else {
                    // When smoke or fire clears, the state is re-derived from the device instead
                    // of being reset to NORMAL.
                    newState = getAlarmState(device)
                }
            }
        }

        Timber.d(
            "processSmokeSensorPropChange newState %s",
            newState
        )

        // Only a real change is stored and passed to unitsLiveData. A repeated SMOKE = true
        // during ALARM, for example, does nothing.
        if (newState != viewModel.alarmState) {
            viewModel.alarmState = newState
            viewModel.unitsLiveData.setLoadedValue(newState)
        }
    }
}
