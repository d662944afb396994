/*
 * Runs the QR screen used to pair a camera. When no device id is known yet, it requests a QR from
 * the repository, and it picks the next screen from the host's loading state. Pairing is active
 * only while resumed: onPause stops the device and QR generation and marks pairing as pending, and
 * the next onResume restarts pairing with two callbacks when a device id exists. setupHelper's
 * stageChanged flag is reset on each resume, which lets onPause skip that bookkeeping when the
 * screen is leaving for a new stage. navArgs builds the bundle handed onward with the device id,
 * house label and confirmation flag.
 */
package org.cyberix.android.feature.camera.ui.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBindings

import app.lambda.BackPressCallback

import app.audio.CameraBaseFragment
import app.audio.CameraHost
import app.audio.CameraQrFullscreenDialog
import app.audio.CameraQrGenCallback
import app.audio.ProvisioningFunctionReference
import app.audio.QrGenClickListener

import com.google.android.material.card.MaterialCardView

import app.ui.widgets.TwoButtonDialog

import app.ui.WindowBrightness

import flowext.collectEvents

import app.camera3.ActionDispatcher as SetupStageChangeListener

import app.camera2.LayoutVersion

import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.feature.camera.api.CameraPairingEvent

import app.camera.model.PairingDevice

import app.handler.adapter.DeviceSetupHelper

import org.cyberix.android.feature.camera.ui.onboarding.QrGenBinding as ToolbarBinding

import app.ui.window.WindowBars

class CameraQrGenFragment : CameraBaseFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: ToolbarBinding? = null
    fun requireBinding() = requireNotNull(binding)

    private val host: CameraHost
        get() = requireActivity() as CameraHost

    /**
     * Created at most once per resume and removed in onPause, so back handling is active only
     * while resumed.
     */
    private var backCallback: BackPressCallback? = null
    internal var confirmDialog: TwoButtonDialog? = null
    /**
     * Restored in onDestroyView.
     */
    private val windowBrightness = WindowBrightness()

    /**
     * Empty until read from navArgs; while empty, a QR is requested and pairing is never resumed.
     */
    private var cameraDeviceId = ""
    /**
     * Set in onPause and consumed by the next onResume.
     */
    private var pendingPairing = false

    private var pairingDevice: PairingDevice? = null
    private var qrContents = ""

    /**
     * Takes a reference to bundleArgs, so navArgs is built at the moment the helper asks for it.
     */
    private val setupHelper = DeviceSetupHelper(::bundleArgs, SetupStageChangeListener(10, this))
    private val provisioningListener = ProvisioningFunctionReference(this, 0)

    // The names the pairing check callback (CameraQrGenCallback) uses, as on the sound screen.
    internal var deviceId: String
        get() = cameraDeviceId
        set(value) {
            cameraDeviceId = value
        }
    internal var pairedDevice: PairingDevice?
        get() = pairingDevice
        set(value) {
            pairingDevice = value
        }
    @get:JvmName("getBundleArgsProvider")
    internal val bundleArgsProvider: DeviceSetupHelper get() = setupHelper

    /**
     * A missing hub key is passed as an empty string.
     */
    fun resolveControllerId(): String {
        return host.navigation.getControllerId(arguments?.getString(KEY_HUB).orEmpty()).orEmpty()
    }

    private fun bundleArgs(): Bundle = navArgs

    /**
     * When arguments exist, the fragment's own bundle is modified and returned, so the writes
     * persist; otherwise a fresh bundle is built on each access. Example: with no stored id and
     * cameraDeviceId "abc", "abc" is stored.
     */
    override fun getNavArgs(): Bundle =
        (arguments ?: Bundle()).apply {
            val existingId = getString(KEY_DEVICE_ID, "")
            if (existingId.isEmpty()) {
                putString(KEY_DEVICE_ID, cameraDeviceId)
            }
            putString(
                KEY_HOUSE_KEY,
                host.getLabel(getString(KEY_HOUSE_KEY))
            )
            // True only when the paired device's nodeId equals cameraDeviceId and it is online.
            val moveOn = pairingDevice?.takeIf {
                it.nodeId == cameraDeviceId && it.online
            } != null
            // Stays true once set, because the stored value is OR-ed in.
            putBoolean(
                KEY_DEVICE_CONFIRMED,
                getBoolean(KEY_DEVICE_CONFIRMED, false) || moveOn
            )
        }

    override fun getNextDestination(): Int {
        // A loading host leads to toProcessAdding, otherwise to toProcessAdding2.
        val layoutType = if (host.isLoading) LayoutVersion.LEGACY else LayoutVersion.UNIFIED
        return when (layoutType) {
            LayoutVersion.LEGACY -> R.id.toProcessAdding
            LayoutVersion.UNIFIED -> R.id.toProcessAdding2
        }
    }

    /**
     * The hub's MQTT settings arrived (observeMqttConfig): the QR the camera reads is built from
     * them and, when the Wi-Fi step passed them on, the home network's name and password.
     */
    internal fun onProvisioning(provisioning: app.camera2.MqttProvisioning) {
        val binding = binding ?: return
        val ssid = arguments?.getString("WIFI_SSID_CONFIG_KEY").orEmpty()
        val secret = if (ssid.isEmpty()) null
            else app.camera2.SecretConfig(ssid, arguments?.getString("WIFI_PWD_CONFIG_KEY").orEmpty())
        qrContents = app.helpers.MiscHelpers.provisioningDescriptor(provisioning, secret)
        // The camera joins under the node id of these settings: the adding step waits for it.
        cameraDeviceId = provisioning.nodeId.orEmpty()
        binding.qr.setImageBitmap(app.audio.QrCodeBitmaps.toQrBitmap(1500, qrContents))
        binding.loadProgressBar.visibility = View.GONE
    }

    fun showQrFullscreen() {
        // Does nothing when detached, being removed, or before any QR contents exist.
        if (!isAdded || isRemoving) return
        if (qrContents.isEmpty()) return
        val dialog = CameraQrFullscreenDialog().apply {
            arguments = Bundle().apply {
                putString(KEY_QR_CONTENTS, qrContents)
            }
        }
        with(this@CameraQrGenFragment) {
            dialog.show(parentFragmentManager, QR_FULLSCREEN_TAG)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.feature_camera_fragment_qr, null, false)

        fun <T : View> findRequired(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

        findRequired<NestedScrollView>(R.id.contentScroll)
        val enlargeQr = findRequired<TextView>(R.id.enlargeQr)
        val loadProgressBar = findRequired<CyberixSpinner>(R.id.loadProgressBar)
        val mqttCameraAddingProceed = findRequired<CyberixButton>(R.id.mqttCameraAddingProceed)
        findRequired<ImageView>(R.id.mqttCameraImgDistance)
        findRequired<TextView>(R.id.mqttCameraQrSummary)
        findRequired<TextView>(R.id.mqttCameraQrTitle)
        val needHelp = findRequired<CyberixButton>(R.id.needHelp)
        val qr = findRequired<ImageView>(R.id.qr)
        findRequired<MaterialCardView>(R.id.qrCard)
        findRequired<Guideline>(R.id.qrCardEnd)
        findRequired<Guideline>(R.id.qrCardStart)
        // The cast requires the layout root to be a ConstraintLayout.
        binding = ToolbarBinding(
            view as ConstraintLayout,
            enlargeQr,
            loadProgressBar,
            mqttCameraAddingProceed,
            needHelp,
            qr,
        )
        return requireBinding().root
    }

    override fun onResume() {
        super.onResume()
        // Reset so onPause can tell whether a stage change happened during this resume.
        setupHelper.stageChanged = false
        val registered = backCallback ?: run {
            val callback = BackPressCallback(12, this)
            backCallback = callback
            callback
        }
        requireActivity().onBackPressedDispatcher.addCallback(registered)
        if (pendingPairing) {
            pendingPairing = false
            // Both conditions are checked again because the host state may have changed while
            // paused.
            if (!host.isLoading && cameraDeviceId.isNotEmpty()) {
                val id = cameraDeviceId
                val device = host.device
                val mqtt = CameraQrGenCallback(
                    expectedTag = id,
                    fragment = this,
                    mode = 0
                )
                val legacy = CameraQrGenCallback(
                    expectedTag = id,
                    fragment = this,
                    mode = 1
                )
                // Receives the hub id, the device id and the two callbacks, which differ only in
                // mode.
                device.startPairing(
                    arguments?.getString(KEY_HUB).orEmpty(),
                    id,
                    mqtt,
                    legacy
                )
            }
        }
    }

    override fun onPause() {
        super.onPause()
        backCallback?.remove()
        backCallback = null
        // Stopped on every pause, including when moving to a new stage.
        host.device.stop()
        val didEnterNewStage = setupHelper.stageChanged
        // After a stage change, neither pendingPairing nor stopQr is applied.
        if (didEnterNewStage) return
        if (!host.isLoading && cameraDeviceId.isNotEmpty()) {
            pendingPairing = true
        }
        host.navigation.activity.qrRepository().stopQr()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.setBackgroundColor(resources.getColor(R.color.bg, null))
        val window = host.hostActivity.window

        WindowBars.setColors(window, R.color.bg, R.color.bg, true)
        requireBinding().loadProgressBar.visibility = View.VISIBLE
        // Reading navArgs here also writes KEY_DEVICE_ID back when absent, using the still-empty
        // cameraDeviceId.
        cameraDeviceId = navArgs.getString(KEY_DEVICE_ID, "")
        host.navigation.observeMqttConfig(viewLifecycleOwner, provisioningListener)
        // No known device yet, so a QR of type "camera" is requested for the resolved controller.
        if (cameraDeviceId.isEmpty()) {
            host.navigation.activity.qrRepository().requestQr(
                resolveControllerId(),
                "camera"
            )
        }
        // Each button gets its own kind value, which the listener uses to tell the clicks apart.
        with(requireBinding()) {
            mqttCameraAddingProceed.setOnClickListener(
                QrGenClickListener(
                    this@CameraQrGenFragment,
                    0
                )
            )
            qr.setOnClickListener(
                QrGenClickListener(
                    this@CameraQrGenFragment,
                    1
                )
            )
            enlargeQr.setOnClickListener(
                QrGenClickListener(
                    this@CameraQrGenFragment,
                    2
                )
            )
            needHelp.setOnClickListener(
                QrGenClickListener(
                    this@CameraQrGenFragment,
                    3
                )
            )
        }
        collectEvents(this, host.header, ::onPairingEvent)
    }

    override fun onDestroyView() {
        // Dismissed only if currently showing.
        confirmDialog?.takeIf { it.isShowing() }?.dismiss()
        confirmDialog = null
        val navigation = host.navigation
        // remove() returns the entry stored for this listener, which is invoked when present.
        val removedCallback = navigation.listeners.remove(provisioningListener)
        removedCallback?.invoke()
        val window = host.hostActivity.window
        windowBrightness.restoreBrightness(window)
        // The binding is cleared before super.onDestroyView().
        binding = null
        super.onDestroyView()
    }

    private fun onPairingEvent(event: CameraPairingEvent) {
    }

    companion object {
        private const val KEY_DEVICE_ID = "CAMERA_DEVICE_ID"
        private const val KEY_HOUSE_KEY = "HOUSE_KEY"
        private const val KEY_DEVICE_CONFIRMED = "CAMERA_DEVICE_CONFIRMED"
        private const val KEY_HUB = "HUB_KEY"
        private const val KEY_QR_CONTENTS = "qr_contents"
        private const val QR_FULLSCREEN_TAG = "QrFullScreenDialogFragment"
    }
}
