/*
 * Drives the progress screen shown while a camera is being added. It steps the status text through
 * waiting, connecting and registering, and switches to an error layout after which stage updates
 * are ignored. The view tree is looked up by hand and wrapped in a binding that exists only
 * between onCreateView and onDestroyView. onViewCreated restores the failure state, wires
 * listeners and subscriptions, and then either redraws the error or shows the initial stage,
 * starts the rotation, posts a 120-second timeout and starts a countdown. onResume relaunches the
 * polling job unless adding has failed, and leaving the screen cancels the job and pending
 * callbacks.
 */
package org.cyberix.android.feature.camera.ui.onboarding

import android.content.res.ColorStateList
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings

import org.cyberix.android.feature.camera.ui.onboarding.ProcessLegacyBinding as PaymentActivityBinding

import app.audio.CameraBaseFragment
import app.audio.CameraHost
import app.audio.LegacyProcessClickListener
import app.audio.LegacyProcessRunnable

import flowext.collectEvents

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import logging.Logger

import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.feature.camera.api.CameraPairingEvent
import app.camera.model.DeviceAdded
import app.camera.model.DeviceAssociation
import app.camera.model.DeviceChanged
import app.camera.model.DeviceRemoved
import app.camera.model.PairingDevice
import app.camera.model.SettingsAccepted

import app.wizard.flow.RegistrationStage
import app.wizard.flow.SetupStage


import app.auth.state.TimeoutCountDownTimer

import app.util2.highlightText

import views.startRotation

class CameraProcessLegacyFragment : CameraBaseFragment() {
    override fun isAddedStep(): Boolean = true

    /**
     * requireActivity() throws when the fragment is detached, and the cast throws if the activity
     * does not implement CameraHost.
     */
    private val host: CameraHost
        get() = requireActivity() as CameraHost

    /**
     * Empty string when there are no arguments or the key is absent.
     */
    val deviceId: String
        get() = arguments?.getString(CAMERA_DEVICE_ID_KEY).orEmpty()

    /**
     * At most one polling job is kept; cancelLoading() runs before every relaunch.
     */
    private var loadJob: Job? = null
    @JvmField
    internal var countDownTimer: CountDownTimer? = null
    /**
     * Non-null only between onCreateView and onDestroyView; requireBinding() throws
     * IllegalArgumentException outside that window.
     */
    private var binding: PaymentActivityBinding? = null
    fun requireBinding() = requireNotNull(binding)


    /**
     * Once true, showStage() returns early and onResume() does not restart polling; it is written
     * to the saved state so it survives recreation.
     */
    private var addingFailed: Boolean = false
    /**
     * Bound to the main looper so posted runnables touch views on the UI thread;
     * removeCallbacksAndMessages(null) drops every post of this handler.
     */
    @JvmField
    internal val handler = Handler(Looper.getMainLooper())
    private var errorTitle: Int = R.string.feature_camera_device_adding_error

    /**
     * Cancels the polling job and the pending timeout before navigating, so neither fires against
     * the next screen.
     */
    override fun getNextDestination(): Int {
        cancelLoading()
        handler.removeCallbacksAndMessages(null)
        return R.id.toEndSetup
    }

    fun showError(title: Int) {
        // Set first so any later showStage() call is ignored.
        addingFailed = true
        errorTitle = title
        with(requireBinding()) {
            avatar.clearAnimation()
            avatar.visibility = View.GONE
            statusText.setText(title)
            timerIcon.clearColorFilter()
            timerIcon.imageTintList = ColorStateList.valueOf(resources.getColor(R.color.bg_accent_disabled, null))
            // The tint is cleared before the drawable is swapped and then set again with the
            // disabled colour.
            stageIcon.imageTintList = null
            stageIcon.setImageResource(R.drawable.ic_symbol_triangle_exclamation)
            stageIcon.imageTintList = ColorStateList.valueOf(resources.getColor(R.color.icon_disabled, null))
            stageIcon.visibility = View.VISIBLE
            // The cast requires statusText's parent to use margin layout params, otherwise it
            // throws ClassCastException.
            val params = statusText.layoutParams as ViewGroup.MarginLayoutParams
            // 32dp gap above the error title
            params.topMargin = (32 * resources.displayMetrics.density).toInt()
            // Reassigning the params requests a new layout; at density 2.625 the margin is 32 ×
            // 2.625 = 84 px, and toInt() truncates any fraction.
            statusText.layoutParams = params
            contentLayout.visibility = View.GONE
            subtitleText.visibility = View.GONE
            payButton.visibility = View.VISIBLE
            footerLayout.visibility = View.VISIBLE
            titleText.visibility = View.VISIBLE
            footerLayout.setText(R.string.feature_camera_try_again)
        }
    }

    /**
     * Calling this with no job is a no-op.
     */
    fun cancelLoading() {
        loadJob?.cancel()
        loadJob = null
    }

    fun showStage(stage: RegistrationStage) {
        if (addingFailed) {
            return
        }


        // Recorded so onSaveInstanceState can persist it by enum name.
        registrationStage = stage


        with(requireBinding()) {
            // The when is exhaustive over RegistrationStage, so a new stage needs its own branch
            // here.
            when (stage) {
                RegistrationStage.WAITING -> {
                    contentLayout.setText(R.string.feature_camera_preparation_connection)
                }

                RegistrationStage.CONNECTING -> {
                    contentLayout.setText(R.string.feature_camera_connect_to_platform)
                }

                RegistrationStage.REGISTER -> {
                    contentLayout.setText(R.string.feature_camera_camera_register)
                }
            }
        }
    }


    @JvmField
    internal var registrationStage = RegistrationStage.WAITING

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.feature_camera_fragment_process_legacy, null, false)

        // Throws NullPointerException naming the missing resource, so a layout mismatch fails at
        // creation time.
        fun <T : View> findRequired(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

        val cancel = findRequired<CyberixButton>(R.id.cancel)
        // The result is discarded; the call only asserts that the view exists.
        findRequired<LinearLayout>(R.id.centerContent)
        val errorSupportText = findRequired<TextView>(R.id.errorSupportText)
        val hint = findRequired<TextView>(R.id.hint)
        val progress = findRequired<CyberixSpinner>(R.id.progress)
        findRequired<FrameLayout>(R.id.progressContainer)
        val restart = findRequired<CyberixButton>(R.id.restart)
        findRequired<Space>(R.id.space)
        val stageCompleted = findRequired<ImageView>(R.id.stageCompleted)
        val statusTitle = findRequired<TextView>(R.id.statusTitle)
        val timerImage = findRequired<ImageView>(R.id.timerImage)
        val title = findRequired<TextView>(R.id.title)
        // The root cast throws if the layout's root is not a NestedScrollView; the constructor
        // arguments must keep this order.
        binding = PaymentActivityBinding(
            view as NestedScrollView,
            cancel,
            errorSupportText,
            hint,
            progress,
            restart,
            stageCompleted,
            statusTitle,
            timerImage,
            title
        )

        return requireBinding().rootView
    }

    /**
     * Timer, timeout and job are stopped before the binding is nulled, so none of them reaches
     * requireBinding() afterwards.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        countDownTimer?.cancel()
        handler.removeCallbacksAndMessages(null)
        cancelLoading()
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(KEY_ADDING_FAILED, addingFailed)
        outState.putInt(KEY_ADDING_ERROR_TITLE, errorTitle)
        outState.putString(KEY_REGISTRATION_STAGE, registrationStage.name)
    }

    /**
     * Runs on every resume, so polling restarts after returning to the screen; cancelling first
     * keeps a single job.
     */
    override fun onResume() {
        super.onResume()
        if (!addingFailed) {
            val id = deviceId
            Logger.log("Повторный опрос камеры %s", id)
            cancelLoading()
            // The lifecycleScope job is also cancelled when the fragment's lifecycle is destroyed.
            loadJob = lifecycleScope.launch(block = LegacyPairingPoll(this, id))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        savedInstanceState?.let { bundle ->
            addingFailed = bundle.getBoolean(KEY_ADDING_FAILED)
            errorTitle = bundle.getInt(KEY_ADDING_ERROR_TITLE, R.string.feature_camera_device_adding_error)
            // A missing or unknown name falls back to WAITING; on the non-failed path, showStage()
            // below overwrites it with the stage taken from the arguments.
            registrationStage = RegistrationStage.entries.find { it.name == bundle.getString(KEY_REGISTRATION_STAGE) } ?: RegistrationStage.WAITING
        }

        with(requireBinding()) {
            // Kept disabled until the error layout is shown.
            footerLayout.isEnabled = false
            titleText.highlightText(
                fullText = getString(R.string.feature_camera_try_again_or_contact_support),
                linkText = getString(R.string.feature_camera_contact_support_simple),
                linkColor = resources.getColor(R.color.text_link, null)
            )
            titleText.setOnClickListener(LegacyProcessClickListener(this@CameraProcessLegacyFragment, 2))
            footerLayout.setOnClickListener(LegacyProcessClickListener(this@CameraProcessLegacyFragment, 0))
            payButton.setOnClickListener(LegacyProcessClickListener(this@CameraProcessLegacyFragment, 1))
        }
        collectEvents(this, host.header, ::onPairingEvent)
        host.device.activity.cameraPairingRepository().checkedDevice.clear()

        host.device.activity.cameraPairingRepository().checkedDevice.observe(
            viewLifecycleOwner,
            ::onCheckedDevice
        )

        // On the failed path, the error is redrawn and retry is enabled, and the stage, rotation,
        // timeout and countdown are skipped.
        if (addingFailed) {
            showError(errorTitle)
            requireBinding().footerLayout.isEnabled = true
            return
        }


        // A missing or unrecognised argument defaults to CONNECTING.
        val savedStage = arguments
            ?.getString(ARG_INITIAL_STAGE)
            ?.let { name -> SetupStage.entries.firstOrNull { it.name == name } }
            ?: SetupStage.CONNECTING

        // Example: SETUP maps to REGISTER, which shows feature_camera_camera_register.
        val registrationStageValue = when (savedStage) {
            SetupStage.CONNECTING -> RegistrationStage.WAITING
            SetupStage.UPDATING -> RegistrationStage.CONNECTING
            SetupStage.SETUP -> RegistrationStage.REGISTER
        }
        showStage(registrationStageValue)

        requireBinding().avatar.startRotation()
        // Removed by getNextDestination() and onDestroyView(); otherwise it fires after
        // TIMEOUT_MS.
        handler.postDelayed(LegacyProcessRunnable(this, 1), TIMEOUT_MS)
        // Cancels any previous countdown before replacing it, so only one runs.
        countDownTimer?.cancel()
        countDownTimer = TimeoutCountDownTimer(this).start()
    }

    /**
     * A pairing message about the camera being added: an online change moves the status on to
     * connecting, accepted settings to registering; the camera online on the local center (or a
     * message of no known kind) ends the step. The messages acted on go to the wizard's devices.
     */
    private fun onPairingEvent(event: CameraPairingEvent) {
        if (addingFailed) return
        val local = host.isLoading
        val (stage, done) = when (event) {
            is DeviceAdded -> if (event.device.isCamera && event.device.nodeId == deviceId) null to (event.device.online && local) else return
            is DeviceChanged -> if (event.device.nodeId == deviceId && event.device.online) RegistrationStage.CONNECTING to local else return
            is SettingsAccepted -> if (event.deviceId == deviceId) RegistrationStage.REGISTER to false else return
            is DeviceRemoved, is DeviceAssociation -> return
            else -> null to true
        }
        host.device.handleEvent(event)
        stage?.let(::showStage)
        if (done) goNext()
    }

    /**
     * The polled camera is online. On the local center it is registered and the step ends; on the
     * cloud the step stops its time-out, countdown and polling, and ends once the camera has had
     * REGISTRATION_WAIT_MS to register.
     */
    private fun onCheckedDevice(device: PairingDevice) {
        if (addingFailed || device.nodeId != deviceId || !device.online) return
        Logger.log("Камера добавлена %s, уходим дальше", device.nodeId)
        if (host.isLoading) {
            goNext()
            return
        }
        handler.removeCallbacksAndMessages(null)
        countDownTimer?.cancel()
        cancelLoading()
        handler.postDelayed(LegacyProcessRunnable(this, 0), REGISTRATION_WAIT_MS)
    }

    companion object {
        private const val CAMERA_DEVICE_ID_KEY = "CAMERA_DEVICE_ID"
        private const val ARG_INITIAL_STAGE = "INITIAL_STAGE_KEY"
        private const val KEY_ADDING_FAILED = "camera_adding_failed"
        private const val KEY_ADDING_ERROR_TITLE = "camera_adding_error_title"
        private const val KEY_REGISTRATION_STAGE = "camera_adding_stage"

        /**
         * 120_000 ms is two minutes.
         */
        private const val TIMEOUT_MS = 120_000L

        private const val REGISTRATION_WAIT_MS = 30_000L
    }
}
