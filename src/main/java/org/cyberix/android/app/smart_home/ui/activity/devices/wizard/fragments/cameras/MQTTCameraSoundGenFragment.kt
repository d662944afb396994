/*
 * Drives the wizard step that adds a camera by sound: it builds the screen, listens on the message
 * bus for device messages while resumed, and maps each message through CameraEventMapper into a
 * PlayerEvent. That event either does nothing or moves the wizard to the process-adding screen.
 * The fragment's own arguments bundle carries the device id, house key, device and initial stage
 * to that screen. Playback, bus registration and the timeout callback are set up in onResume and
 * torn down in onPause. A pending device check is carried across a pause through
 * checkDeviceOnStart.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.cameras

import app.camera2.CompleteOnLocalCenter
import addingflow.NoEvent
import app.camera2.NoteStatusChange
import app.camera2.OpenProcess
import app.camera2.OpenProcessWithDeviceCheck
import app.camera2.PlayerEvent
import app.camera2.RememberAdded
import addingflow.RememberRemoved
import android.content.Context
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import app.audio.AudioClip
import org.cyberix.android.app.smart_home_services.databinding.LayoutMqttCameraSoundBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.lambda.BackPressCallback
import app.camera.model.CameraEvent
import cameraevents.ClockEvent
import app.camera.model.DeviceAdded as DeviceAddedEvent
import app.camera.model.DeviceChanged as DeviceChangedEvent
import app.camera.model.DeviceRemoved as DeviceRemovedEvent
import app.camera.model.SettingsAccepted as SettingsAcceptedEvent
import app.sound.IconResolver
import app.error.AppException
import app.ui.stage.WizardStepFragment
import logging.Logger
import mapper.CameraEventMapper
import dispatch.AppUtils
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.WizardActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ggwave.NativeGgWaveEncoder
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.feature.camera.ui.onboarding.FakeEqualizer
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.house.Controller
import org.cyberix.android.iotapi.net.messages.DeviceAddedMessage
import org.cyberix.android.iotapi.net.messages.DeviceAssociationMessage
import org.cyberix.android.iotapi.net.messages.DeviceChangeMessage
import org.cyberix.android.iotapi.net.messages.DeviceRemoveMessage
import org.cyberix.android.iotapi.net.messages.CyberixQRMessage
import org.cyberix.android.iotapi.net.messages.VideoServerStreamOnMessage
import org.greenrobot.eventbus.ThreadMode
import app.form.state.PlatformVersionCheck
import app.ui.events.DispatchConsumer
import app.ui.events.ResumeCheckCallback
import app.ui.events.SoundGenClickListener
import app.ui.events.SoundGenUpdater
import app.wizard.flow.RegistrationStage
import app.wizard.flow.SetupStage
import app.model.StreamType
import systembars.applySystemBarColors
import utils.HashUtil
import views.ViewLookup

open class MQTTCameraSoundGenFragment : WizardStepFragment() {

    /**
     * Set only in onCreateView, so the non-null assertions in onViewCreated depend on that call
     * coming first.
     */
    @JvmField
    var binding: LayoutMqttCameraSoundBinding? = null
    var wifiSsid: String? = null
    var wifiPassword: String? = null
    @JvmField
    var cameraDevice: Device? = null
    var timeoutTask: BackPressCallback? = null
    var audioController: AudioClip? = null
    var ggWaveEncoder: NativeGgWaveEncoder? = null
    /**
     * An empty string means no device is being added; onResume and onPause only start or schedule
     * a device check when it is non-empty.
     */
    @JvmField
    var addingDeviceId = ""

    fun resolveHouseId(): String {
        // In legacy mode the id of the first controller of the house is used. Any exception, such
        // as an empty controller list or a failed cast, yields an empty string instead of
        // propagating.
        return if (SslSocketFactoryProvider.deviceSettings.isLegacyMode()) {
            try {
                (house.getHouse().getControllers()[0] as Controller).id
            } catch (ex: Exception) {
                ""
            }
        } else {
            // Outside legacy mode the hub key is returned as is.
            hubKey
        }
    }

    /**
     * Stays true until one of the navigation methods runs. onPause reads it to decide whether the
     * screen was left without navigating, and if so resets the view model and may schedule a
     * device check.
     */
    var shouldOpenStage = true
    /**
     * Set in onPause and consumed in the next onResume. It is cleared there even when the device
     * is not offline.
     */
    var checkDeviceOnStart = false  // true = при resume проверить добавляемое устройство

    final override fun getArgs(): Bundle {
            // requireArguments returns the fragment's own bundle, so these puts, and any later
            // puts by callers, stay in the arguments and accumulate across calls. The getter
            // refreshes the four keys each time it is read.
            val args = requireArguments()
            args.putString("CAMERA_DEVICE_ID", addingDeviceId)
            args.putString("HOUSE_KEY", houseKey)
            args.putBoolean("SOUND_ADDITION_KEY", true)
            args.putSerializable("CAMERA_MQTT_DEVICE", cameraDevice)
            return args
        }

    final override fun getNavigationId(): Int {
            // Example: with screenType 17 and unified adding enabled the result is
            // toProcessAdding, and with it disabled toLegacyProcessAdding. For any other
            // screenType, legacy mode picks toProcessAdding and non-legacy mode picks
            // toProcessAdding2.
            return if (screenType == 17) {
                if ((requireActivity() as WizardActivity).isUnifiedAddingEnabled()) {
                    R.id.toProcessAdding
                } else {
                    R.id.toLegacyProcessAdding
                }
            } else if (SslSocketFactoryProvider.deviceSettings.isLegacyMode()) {
                R.id.toProcessAdding
            } else {
                R.id.toProcessAdding2
            }
        }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only AppException is caught. In that case the encoder stays null and the failure is just
        // logged.
        ggWaveEncoder = try{
            IconResolver.createEncoder()
        } catch(e: AppException){
            Logger.log.e(e,"Добавление камеры по звуку недоступно")
            null
        }
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.layout_mqtt_camera_sound, null, false)
        // Идентификатор первой не найденной view для сообщения об ошибке
        var missingId = R.id.cameraAddingSoundSummary
        val summary = ViewLookup.findChildViewById(view, R.id.cameraAddingSoundSummary) as TextView?
        if (summary != null) {
            missingId = R.id.cameraAddingSoundTitle
            val title = ViewLookup.findChildViewById(view, R.id.cameraAddingSoundTitle) as TextView?
            if (title != null) {
                missingId = R.id.cameraDistance
                val distance = ViewLookup.findChildViewById(view, R.id.cameraDistance) as ImageView?
                if (distance != null) {
                    missingId = R.id.connectWithQr
                    // connectWithQr and waveContainer are only required to exist; they are not
                    // passed into the binding.
                    if ((ViewLookup.findChildViewById(view, R.id.connectWithQr) as CyberixButton?) != null) {
                        missingId = R.id.fakeEqualizer
                        val equalizer = ViewLookup.findChildViewById(view, R.id.fakeEqualizer) as FakeEqualizer?
                        if (equalizer != null) {
                            missingId = R.id.needHelp
                            val needHelp = ViewLookup.findChildViewById(view, R.id.needHelp) as CyberixButton?
                            if (needHelp != null) {
                                missingId = R.id.playSound
                                val playSound = ViewLookup.findChildViewById(view, R.id.playSound) as ImageView?
                                if (playSound != null) {
                                    missingId = R.id.proceed
                                    val proceed = ViewLookup.findChildViewById(view, R.id.proceed) as CyberixButton?
                                    if (proceed != null) {
                                        missingId = R.id.waveContainer
                                        if ((ViewLookup.findChildViewById(view, R.id.waveContainer) as FrameLayout?) != null) {
                                            val root = view as NestedScrollView
                                            binding = LayoutMqttCameraSoundBinding(
                                                root, summary, title, distance,
                                                equalizer, needHelp, playSound, proceed
                                            )
                                            return root
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returned null, and it ends view creation with an exception.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * A value of -1 means no volume was saved and there is nothing to restore.
     */
    var savedStreamVolume: Int = -1

    fun stopEncodedPlayback() {
        val log = Logger.log
        log.d("stopEncodedPlayback")

        val controller = audioController
        // Playback is stopped by clearing the flag and dropping the player reference, and only
        // when a player is present.
        if (controller != null && controller.thread != null) {
            controller.playing = false
            controller.thread = null
        }

        // Возвращаем громкость
        if (savedStreamVolume >= 0) {
            val am = requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
            am.setStreamVolume(AudioManager.STREAM_MUSIC, savedStreamVolume, 0)
            log.d("Restored STREAM_MUSIC to %d", savedStreamVolume)
            // Resetting to -1 means a second call does not restore the volume again.
            savedStreamVolume = -1
        }

        // Освобождаем аудиофокус
        val focusRequest = audioFocusRequest ?: return
        (requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager)
            .abandonAudioFocusRequest(focusRequest)
        // Cleared so that the same request is not abandoned twice.
        audioFocusRequest = null
    }

    final override fun onResume() {
        super.onResume()
        // Re-armed on every resume, because a navigation before the last pause set it to false.
        shouldOpenStage = true

        if (timeoutTask == null) {
            // Created once per resume cycle; onPause nulls it, so each resume builds a new one.
            timeoutTask = BackPressCallback(7, this)
        }

        getWizardActivityRunIfActive(DispatchConsumer(0, this))
        // Подписываемся на сообщения об устройствах
        EventBus.getDefault().register(this)
        // Если при паузе шло добавление — проверяем устройство
        if (checkDeviceOnStart) {
            // Example: paused while offline with addingDeviceId "cam1" and no navigation; on
            // resume while still offline, cam1 is checked with two callbacks for index 0 and index
            // 1. If the device is online by then, the flag is dropped without a check.
            checkDeviceOnStart = false
            if (SslSocketFactoryProvider.isOffline()) {
                if (addingDeviceId.isNotEmpty()) {
                    val deviceId = addingDeviceId
                    deviceManager.checkDevice(
                        hubKey,
                        deviceId,
                        true,
                        ResumeCheckCallback(this, deviceId, 0),
                        ResumeCheckCallback(this, deviceId, 1)
                    )
                    return
                }
                Logger.log.d("Skip device check on start: addingDeviceId is empty")
                return
            }
        }
    }

    final override fun onPause() {
        super.onPause()
        // 1. Останавливаем воспроизведение
        stopEncodedPlayback()

        // 2. Отписываемся
        EventBus.getDefault().unregister(this)

        // 3. Снимаем колбэк
        timeoutTask?.remove()
        // Nulled so that the next onResume creates a new callback.
        timeoutTask = null
        deviceManager.disposeDeviceCheck()
        // 4. Если isOffline == true и добавление не завершено — при следующем resume запустим чек.
        if (SslSocketFactoryProvider.isOffline() && addingDeviceId.isNotEmpty() && shouldOpenStage) {
            checkDeviceOnStart = true
        }
        // 5. Сбрасываем статус камеры, если стадия добавления не открывалась.
        if (shouldOpenStage) {
            viewModel.clearState()
        }
        // Queued on the UI thread of the activity, and skipped when the fragment is no longer
        // attached to an activity.
        activity?.runOnUiThread(SoundGenUpdater(this, 1))

    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val statusColorId: Int
        val isLightNavBar: Boolean
        view.setBackgroundColor(
            resources.getColor(
                R.color.bg,
                null
            )
        )
        statusColorId = R.color.bg
        isLightNavBar = true
        // System bar colours are applied only while the fragment still has a context. Both bars
        // use the same background colour with light navigation bar icons.
        if (context != null) {
            applySystemBarColors(
                requireActivity().window,
                statusColorId,
                statusColorId,
                isLightNavBar
            )
        }
        viewModel.configSubject.observe(viewLifecycleOwner, SoundGenConfigObserver(this))
        (binding!!.proceedButton as CyberixButton).setOnClickListener(SoundGenClickListener(this, 0))

        // For screenType 17 the view model is prepared with the resolved house id. The speaker
        // flag is stored in the arguments bundle, and the texts are changed to the "heard the
        // sound" variant with the distance image hidden.
        if (screenType == 17) {
            viewModel.connectWifi(resolveHouseId(), "device")
            requireArguments().putBoolean("SOUND_SPEAKER_KEY", true)
            (binding!!.titleText as TextView).setText(R.string.adding_sound_title)
            (binding!!.summaryText as TextView).setText(R.string.adding_sound_summary)
            (binding!!.distanceImage as ImageView).setVisibility(View.GONE)
            (binding!!.proceedButton as CyberixButton).setText(R.string.i_heard_sound)
        }


        // Missing Wi-Fi keys default to empty strings rather than null.
        wifiSsid = requireArguments().getString("WIFI_SSID_CONFIG_KEY", "")
        wifiPassword = requireArguments().getString("WIFI_PWD_CONFIG_KEY", "")
        (binding!!.needHelpButton as CyberixButton).setOnClickListener(SoundGenClickListener(this, 1))

    }

    var audioFocusRequest: AudioFocusRequest? = null

    final override fun onDestroyView() {
        super.onDestroyView()
        val ggwave: Any? = ggWaveEncoder

        // Only an encoder that implements AutoCloseable is closed; a failure while closing is
        // logged and not rethrown.
        if (ggwave is AutoCloseable) {
            try {
                HashUtil.close(ggwave)
            } catch (e: Exception) {
                Logger.log.w(e, "Не удалось закрыть кодировщик звука")
            }
        }

        // Dropped whether or not closing succeeded, so the encoder is not reused after the view is
        // gone.
        ggWaveEncoder = null
    }

    fun openProcessAdding(stage: SetupStage) {
        // Guarded because navigation needs the fragment to be attached; bus events can still reach
        // it around detachment.
        if (!isAdded || isDetached) {
            Logger.log.i("openProcessAdding: skip, fragment is detached")
            return
        }
        val args = getArgs()
        args.putString("INITIAL_STAGE_KEY", stage.name)
        // The error and device-check keys are removed so that a stage opened normally does not
        // carry values left from an earlier failure or restart.
        args.remove("adding_error_key")
        args.remove("CHECK_DEVICE_ON_START_KEY")
        // Marks the step as left on purpose, so onPause neither resets the view model nor
        // schedules a device check.
        shouldOpenStage = false
        onNextScreen()
    }

    fun restartProcessAdding(stage: SetupStage) {
        val args = getArgs()
        args.putString("INITIAL_STAGE_KEY", stage.name)
        // Unlike openProcessAdding, this asks the next screen to check the device at start. It has
        // no attachment guard.
        args.putBoolean("CHECK_DEVICE_ON_START_KEY", true)
        args.remove("adding_error_key")
        shouldOpenStage = false
        onNextScreen()
    }

    fun mapDeviceResult(event: CameraEvent?): PlayerEvent {
        // With a null event the mapper is not called, so nothing is dispatched.
        if (event == null) return NoEvent
        // The mapper result depends on the current addingDeviceId, legacy mode and cloud-version
        // support, so the same message can map differently while a device is being added.
        return CameraEventMapper.map(
            event,
            addingDeviceId,
            SslSocketFactoryProvider.deviceSettings.isLegacyMode(),
            PlatformVersionCheck.isCloudVersion22Supported()
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceRemove(event: DeviceRemoveMessage) {
        // A message without nodeId maps to NoEvent, and only RememberRemoved leads to navigation.
        when (mapDeviceResult(event.nodeId?.let { DeviceRemovedEvent(it) })) {
            is RememberRemoved -> {
                val args = getArgs()
                // The stored stage is normally the string written by putString, which is looked up
                // by name and falls back to CONNECTING when unknown. Example: a stored
                // RegistrationStage.REGISTER becomes SetupStage.SETUP.
                val stage = when (val sw = args.getSerializable("INITIAL_STAGE_KEY")) {
                    is String ->
                        SetupStage.entries.firstOrNull { it.name == sw }
                            ?: SetupStage.CONNECTING

                    is SetupStage ->
                        sw

                    is RegistrationStage ->
                        when (sw) {
                            RegistrationStage.CONNECTING -> SetupStage.UPDATING
                            RegistrationStage.REGISTER -> SetupStage.SETUP
                            RegistrationStage.WAITING -> SetupStage.CONNECTING
                        }

                    else ->
                        SetupStage.CONNECTING
                }
                args.putString("INITIAL_STAGE_KEY", stage.name)
                // The next screen opens with the adding-error message and without a device check.
                args.putInt("adding_error_key", R.string.device_adding_error)
                args.remove("CHECK_DEVICE_ON_START_KEY")
                shouldOpenStage = false
                onNextScreen()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoStreamAvailable(event: VideoServerStreamOnMessage) {
        // The protocol is compared without case, so "hls" or "Rtmp" counts as recorded; any other
        // protocol maps to NoEvent.
        val isRecorded = event.protocol.equals(StreamType.RTMP.name, true) ||
                event.protocol.equals(StreamType.HLS.name, true)
        dispatchResult(mapDeviceResult(if (isRecorded) ClockEvent else null))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceAdded(event: DeviceAddedMessage?) {
        if (event == null) return
        when (mapDeviceResult(event.deviceInfo?.let { DeviceAddedEvent(AppUtils.toDeviceInfo(it)) })) {
            is CompleteOnLocalCenter -> {
                // On the local-center result the wizard navigates straight away, without writing
                // INITIAL_STAGE_KEY.
                deviceManager.onDeviceAdded(event)
                shouldOpenStage = false
                onNextScreen()
            }

            is RememberAdded -> {
                // The added device is remembered so that the args getter passes it to the next
                // screen.
                cameraDevice = event.deviceInfo
                deviceManager.onDeviceAdded(event)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCyberixCameraQR(event: CyberixQRMessage) {
        // A null device id is passed to the mapper as an empty string.
        dispatchResult(mapDeviceResult(SettingsAcceptedEvent(event.deviceId.orEmpty())))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceAssociation(event: DeviceAssociationMessage) {
        dispatchResult(mapDeviceResult(AppUtils.toAssociationState(event)))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceChanged(event: DeviceChangeMessage?) {
        if (event == null) return
        when (val state = mapDeviceResult(event.deviceDto?.let { DeviceChangedEvent(AppUtils.toDeviceInfo(it)) })) {
            is NoteStatusChange -> {
                deviceManager.onDeviceChanged(event)
                // The stored device is replaced only when the mapped device is confirmed. The
                // device manager still gets every change that maps to NoteStatusChange.
                if (state.device.online) {
                    cameraDevice = event.deviceDto
                }
            }
        }
    }

    fun dispatchResult(event: PlayerEvent) {
        // Any PlayerEvent other than the two process-opening kinds is ignored.
        when (event) {
            is OpenProcess -> openProcessAdding(event.stage)
            is OpenProcessWithDeviceCheck -> restartProcessAdding(event.stage)
        }
    }

    fun showSoundError(ex: AppException?) {
        Logger.log.e(ex, "Добавление по звуку недоступно")
        // The toast is shown only while the fragment is added, since requireContext would throw
        // otherwise; the error is logged either way.
        if (isAdded) {
            Toast.makeText(requireContext(), R.string.adding_unavailable, Toast.LENGTH_LONG).show()
        }
    }
}
