/*
 * Drives the step where a camera is added by sound. Once the view exists, it binds the layout,
 * takes the camera id, subscribes hubListener to hub config, routes pairing events to
 * onPairingEvent and starts a flow tracker for the hub. Each return to the screen registers a
 * back-press callback and restarts pairing if the screen was left without advancing. Each
 * departure releases audio, stops the equalizer and stops pairing. The saved volume and the focus
 * request are shared state that releaseAudio restores and clears, and bundleArgs packs the
 * arguments for the next route.
 */
package org.cyberix.android.feature.camera.ui.onboarding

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
import app.audio.CameraBaseFragment
import app.audio.CameraHost
import app.audio.CameraSoundGenCallback
import app.audio.ProvisioningFunctionReference
import app.audio.SoundGenClickListener
import app.camera.model.PairingDevice
import app.camera2.LayoutVersion
import app.error.AppException
import app.camera3.ActionDispatcher as FragmentLambda
import flowext.collectEvents
import org.cyberix.android.feature.camera.api.CameraPairingEvent
import app.handler.adapter.DeviceSetupHelper
import app.helpers.AppHelper
import app.lambda.BackPressCallback
import logging.Logger3 as AppLogger
import app.sound.IconResolver
import app.ui.window.WindowBars
import app.util2.SharedHelpers
import org.cyberix.android.app.smart_home_services.databinding.FeatureCameraFragmentSoundBinding as SwitchHouseHolder
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ggwave.NativeGgWaveEncoder
import org.cyberix.android.designapi.CyberixButton

/**
 * Экран добавления камеры по звуку.
 */
class CameraSoundGenFragment : CameraBaseFragment() {

    /** Идентификатор добавляемой камеры. */
    var deviceId: String = ""
    /** Последняя камера, о которой пришло событие сопряжения. */
    var pairedDevice: PairingDevice? = null
    /** Кодировщик звука; null, если добавление по звуку недоступно. */
    var ggWaveEncoder: NativeGgWaveEncoder? = null
    var audioFocusState: AudioClip? = null
    /**
     * Focus request held while audio is active; releaseAudio abandons it through the AudioManager
     * and sets it back to null.
     */
    var audioFocusRequest: AudioFocusRequest? = null
    /** Громкость до начала воспроизведения; `-1` — не сохранялась. */
    var savedVolume: Int = -1
    /**
     * Built with a reference to bundleArgs; its stageChanged flag is reset in f0 and read in g0 to
     * tell moving on from simply leaving.
     */
    @JvmField
    val bundleArgsProvider: DeviceSetupHelper = DeviceSetupHelper(this::bundleArgs, FragmentLambda(11, this))
    val hubListener: ProvisioningFunctionReference = ProvisioningFunctionReference(this, 1)
    /** Сопряжение нужно запустить снова при возвращении на экран. */
    var pendingPairing: Boolean = false
    /**
     * When true, g0 neither marks pairing for restart nor cancels the flow tracker; f0 sets it
     * back to false.
     */
    @JvmField
    var skipResume: Boolean = false
    var backStackListener: BackPressCallback? = null
    /**
     * Holds the views only between onCreateView and onDestroyView; getBinding throws
     * IllegalArgumentException outside that span.
     */
    private var binding: SwitchHouseHolder? = null

    val audioManager: AudioManager
        get() = requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager

    fun getBinding(): SwitchHouseHolder = requireNotNull(binding)

    /**
     * Resolves the hub id through the host's navigation from the HUB_KEY argument, passing an
     * empty string when that argument or the whole arguments bundle is missing.
     */
    fun hubId(): String {
        val navigation = (requireActivity() as CameraHost).getNavigation()
        return navigation.getControllerId(arguments?.getString("HUB_KEY").orEmpty()).orEmpty()
    }

    /**
     * Closes the encoder only if it implements AutoCloseable; a failing close is logged as a
     * warning and not rethrown.
     */
    override fun onDestroy() {
        super.onDestroy()
        val encoder = ggWaveEncoder as? AutoCloseable
        if (encoder != null) {
            runCatching { encoder.close() }.exceptionOrNull()?.let {
                AppLogger.tree.warn(it, "Кодировщик звука не закрылся")
            }
        }
    }

    override fun onDestroyView() {
        val navigation = (requireActivity() as CameraHost).getNavigation()
        // Unsubscribes hubListener and calls the callback stored for it, if any, before the
        // binding is dropped.
        navigation.listeners.remove(hubListener)?.invoke()
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // Clearing these flags means g0 treats the next departure as leaving, unless something
        // sets them again in between.
        bundleArgsProvider.stageChanged = false
        skipResume = false
        // An existing callback is kept, but g0 calls e() on it and clears the field, so every
        // return after a departure builds a new one.
        val currentBackStackListener = backStackListener ?: BackPressCallback(13, this)
        backStackListener = currentBackStackListener
        requireActivity().onBackPressedDispatcher.addCallback(currentBackStackListener)
        // Set by g0 only when the screen was left without advancing; it is consumed once here.
        if (pendingPairing) {
            pendingPairing = false
            // Both conditions are checked again because they may have changed while away; the two
            // callbacks share deviceId and differ only in their last argument, 0 or 1.
            if (!(requireActivity() as CameraHost).isLoading() && deviceId.isNotEmpty()) {
                val deviceId = this.deviceId
                val device = (requireActivity() as CameraHost).getDevice()
                val hubKey = arguments?.getString("HUB_KEY").orEmpty()
                device.startPairing(
                        hubKey,
                        deviceId,
                        CameraSoundGenCallback(deviceId, this, 0),
                        CameraSoundGenCallback(deviceId, this, 1)
                    )
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Audio cleanup does not depend on the view; only the equalizer and host icon below need
        // the binding, hence the null check.
        releaseAudio()
        val audioFragment = binding
        if (audioFragment != null) {
            (getBinding().tertiary as FakeEqualizer).stopAnimations()
            (getBinding().host as ImageView).visibility = 0
        }
        backStackListener?.remove()
        backStackListener = null
        (requireActivity() as CameraHost).getDevice().stop()
        // Экран покинут не переходом дальше: при возвращении сопряжение запускается заново.
        if (!bundleArgsProvider.stageChanged && !skipResume) {
            // pendingPairing is set only with a non-empty id while isLoading() is false, the same
            // checks f0 repeats; the flow tracker is cancelled either way.
            if (!(requireActivity() as CameraHost).isLoading() && deviceId.length > 0) {
                pendingPairing = true
            }
            (requireActivity() as CameraHost).getNavigation().activity.flowTracker().cancel()
        }
    }

    override fun getNextDestination(): Int {
            // isLoading() picks the route: true gives toProcessAdding, false gives
            // toProcessAdding2.
            val legacy = (requireActivity() as CameraHost).isLoading()
            (requireActivity() as CameraHost).getLayoutSettings()
            return if ((if (legacy) LayoutVersion.LEGACY else LayoutVersion.UNIFIED) == LayoutVersion.LEGACY) {
                R.id.toProcessAdding
            } else {
                R.id.toProcessAdding2
            }
        }

    /** The arguments for the next route, as getNavArgs packs them. */
    fun bundleArgs(): Bundle = navArgs

    override fun getNavArgs(): Bundle {
        // When arguments exist, this writes into that same bundle, so the values put here stay in
        // the fragment's arguments.
        val bundle = arguments ?: Bundle()
        bundle.putString("CAMERA_DEVICE_ID", deviceId)
        val rawHostLabel = bundle.getString("HOUSE_KEY")
        bundle.putString("HOUSE_KEY",
            (requireActivity() as CameraHost).getLabel(rawHostLabel))
        // Confirmed only if the device from the last pairing event has this id and is online; for
        // example, a matching nodeId with online false gives false.
        val deviceInfo = pairedDevice
        bundle.putBoolean(
            "CAMERA_DEVICE_CONFIRMED",
                deviceInfo != null && deviceInfo.nodeId == deviceId && deviceInfo.online
        )
        return bundle
    }

    fun showAddingUnavailable(cause: AppException) {
        AppLogger.tree.e(cause,
            "Добавление по звуку недоступно")
        // The error is always logged; the long toast is shown only while the fragment is added.
        if (isAdded) {
            Toast.makeText(requireContext(), R.string.feature_camera_adding_unavailable,
                Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Останавливает воспроизведение, возвращает громкость и отпускает аудиофокус.
     */
    fun releaseAudio() {
        val clip = audioFocusState
        // Stopping clears the clip's flag and thread; a clip whose thread is already null is left
        // untouched.
        if (clip != null && clip.thread != null) {
            clip.playing = false
            clip.thread = null
        }
        // -1 means no volume was saved; resetting it after the restore keeps a second call from
        // restoring again.
        if (savedVolume >= 0) {
            audioManager.setStreamVolume(
                AudioManager.STREAM_MUSIC, savedVolume, 0)
            savedVolume = -1
        }
        audioFocusRequest?.let {
            audioManager.abandonAudioFocusRequest(it)
        }
        audioFocusRequest = null
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // A failing encoder creation is logged and leaves the field null, so the screen still
        // opens without sound support.
        ggWaveEncoder = try {
            IconResolver.createEncoder()
        } catch (e: AppException) {
            AppLogger.tree.e(e,
                "Добавление камеры по звуку недоступно")
            null
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Views are looked up in order, and id always names the one currently sought, so the
        // exception below reports the first missing view, e.g. fakeEqualizer's resource name.
        // Summary, title, distance and wave container are only checked, not kept.
        val layout = inflater.inflate(R.layout.feature_camera_fragment_sound, null, false)
        var id = R.id.cameraAddingSoundSummary
        if ((SharedHelpers.findChildViewById(layout, R.id.cameraAddingSoundSummary) as TextView?) != null) {
            id = R.id.cameraAddingSoundTitle
            if ((SharedHelpers.findChildViewById(layout, R.id.cameraAddingSoundTitle) as TextView?) != null) {
                id = R.id.cameraDistance
                if ((SharedHelpers.findChildViewById(layout, R.id.cameraDistance) as ImageView?) != null) {
                    id = R.id.connectWithQr
                    val connectWithQr = SharedHelpers.findChildViewById(layout, R.id.connectWithQr) as CyberixButton?
                    if (connectWithQr != null) {
                        id = R.id.fakeEqualizer
                        val fakeEqualizer = SharedHelpers.findChildViewById(layout, R.id.fakeEqualizer) as FakeEqualizer?
                        if (fakeEqualizer != null) {
                            id = R.id.needHelp
                            val needHelp = SharedHelpers.findChildViewById(layout, R.id.needHelp) as CyberixButton?
                            if (needHelp != null) {
                                id = R.id.playSound
                                val playSound = SharedHelpers.findChildViewById(layout, R.id.playSound) as ImageView?
                                if (playSound != null) {
                                    id = R.id.proceed
                                    val proceed = SharedHelpers.findChildViewById(layout, R.id.proceed) as CyberixButton?
                                    if (proceed != null) {
                                        id = R.id.waveContainer
                                        if ((SharedHelpers.findChildViewById(layout, R.id.waveContainer) as FrameLayout?) != null) {
                                            binding = SwitchHouseHolder(layout as NestedScrollView, connectWithQr,
                                                fakeEqualizer, needHelp, playSound, proceed)
                                            return getBinding().root as NestedScrollView
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = layout.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        val background = R.color.bg
        view.setBackgroundColor(resources.getColor(
            R.color.bg, null))
        WindowBars.setColors((requireActivity() as CameraHost).getHostActivity().window,
            background, background, true)
        // Read from arguments before bundleArgs(), which writes this.deviceId, the HOUSE_KEY label
        // and the confirmation flag into arguments.
        val deviceId = arguments?.getString("CAMERA_DEVICE_ID", "") ?: ""
        this.deviceId = deviceId
        bundleArgs()
        (requireActivity() as CameraHost).getNavigation().observeMqttConfig(viewLifecycleOwner, hubListener)
        collectEvents(this, (requireActivity() as CameraHost).getHeader(), ::onPairingEvent)
        val navigation = (requireActivity() as CameraHost).getNavigation()
        val hubId = hubId()
        // Started with the hub id and "camera"; g0 cancels it when the screen is left without
        // advancing.
        navigation.activity.flowTracker().start(hubId, "camera")
        (getBinding().secondary as CyberixButton).setEnabled(false)
        (getBinding().secondary as CyberixButton).setOnClickListener(SoundGenClickListener(this, 0))

        (getBinding().primary as CyberixButton).visibility = 0
        (getBinding().primary as CyberixButton).setOnClickListener(SoundGenClickListener(this, 1))
        (getBinding().label as CyberixButton).setOnClickListener(SoundGenClickListener(this, 2))
    }

    /** The sound payload built from the hub's MQTT settings; "" until they arrive. */
    var soundPayload: String = ""

    /**
     * The hub's MQTT settings arrived (observeMqttConfig): the payload the camera hears is built
     * from them and the home network's name and password of the Wi-Fi step, and the step may go
     * on (the proceed button was disabled until then).
     */
    internal fun onProvisioning(provisioning: app.camera2.MqttProvisioning) {
        val ssid = arguments?.getString("WIFI_SSID_CONFIG_KEY").orEmpty()
        val secret = if (ssid.isEmpty()) null
            else app.camera2.SecretConfig(ssid, arguments?.getString("WIFI_PWD_CONFIG_KEY").orEmpty())
        soundPayload = app.helpers.MiscHelpers.provisioningDescriptor(provisioning, secret)
        binding?.let { (it.secondary as CyberixButton).setEnabled(true) }
    }

    // As on the QR and legacy steps, the pairing events change nothing on this screen.
    private fun onPairingEvent(event: CameraPairingEvent) {
    }
}
