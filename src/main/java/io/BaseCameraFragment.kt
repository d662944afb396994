/*
 * Base fragment for camera screens that connects the on-screen player, the session timers,
 * dialogs, tooltips, snackbars and screenshots. The session and stream-on countdowns live in a
 * SessionTimer held on the CameraDetailsActivity from requireActivity(), so every subclass sees and
 * changes the same timer state. startSessionTimer, showTimeLeft and cancelSessionTimer all read startTime and
 * baseMillis, and these fields decide whether a countdown resumes or restarts. onStart creates the
 * main-thread handler that captureBitmap needs. onDestroyView and onStop close dialogs, timers and the stream so
 * nothing outlives the screen.
 */
package io

import android.Manifest
import android.os.CountDownTimer
import app.chat.IndexedAction
import app.camera3.PixelCopyCallback
import app.network2.SslSocketFactoryProvider
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.PixelCopy
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.Lifecycle
import components.DatePicker
import messages.PopupSnackbar
import app.auth.state.TimeoutCountDownTimer
import dates.DateFormatter
import activity.contract.ActivityContract
import extensions.setVisibleIf
import androidx.appcompat.app.AppCompatActivity
import timber.log.Timber
import androidx.fragment.app.Fragment
import androidx.fragment.app.DialogFragment
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.webrtcapi.VideoTextureViewRenderer
import app.handler.adapter.DeviceSetupHelper
import messages.SnackbarFactory
import app.camera2.StreamQuality
import app.ui.SessionTimer
import units.dp
import drawables.DrawableUtils
import app.webrtc.WebRtcPlayer
import app.webrtc.LiveStreamController
import app.webrtc.PlayerEventBus
import app.camera3.CameraStreamFragment
import app.home2.HomeViewModel
import app.camera3.PlayerManager
import app.camera3.StreamController
import app.model.timing.provideHolder
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment
import stream.LivePlayerListener
import app.ui.widgets.ContextMenuPosition
import app.ui.widgets.DateRangeFilter
import app.ui.widgets.HorizontalAlignment
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins
import app.ui.widgets.TwoButtonDialog
import app.ui.widgets.VerticalPosition

/**
 * Subclasses supply the capture view and may override the orientation, snackbar margins,
 * archive-date handling, pausing and the snackbar itself.
 */
abstract class BaseCameraFragment : Fragment() {

    /**
     * Current tooltip popup; each new one from showStatusTooltip replaces it after dismissing the
     * old one, and onDestroyView dismisses whatever is left.
     */
    var deviceSetupHelper: DeviceSetupHelper? = null
    /**
     * Holds the screenshot snackbar holder so onPause can dismiss it.
     */
    var preferencesHolder: PopupSnackbar? = null
    /**
     * Created in onStart and cleared of pending work in onStop; captureBitmap asserts it is non-null, so
     * SurfaceView capture must happen after onStart.
     */
    var handler: Handler? = null
    /**
     * Must be assigned before pausePlayer, applyVolumeState, initWebrtc or onStop run, or the lateinit
     * access throws.
     */
    lateinit var playerManager: PlayerManager
    /**
     * Main dialog, used for retry and permission prompts; only it takes part in the duplicate
     * check through pair.
     */
    var twoButtonDialog: TwoButtonDialog? = null

    /** Используется, чтобы не показывать повторно диалог с тем же сообщением */
    var pair: Pair<Int, Int>? = null
    /**
     * Separate slot for the error and reset-position dialogs, so they never overwrite the main
     * dialog or its duplicate check.
     */
    var secondaryDialog: TwoButtonDialog? = null
    /**
     * Simple class name, worked out once on first access.
     */
    val lazyString: String by lazy { javaClass.simpleName }

    /**
     * The callback runs takeScreenshot again only when the result is exactly true, so a null or
     * false result does nothing.
     */
    val activityLauncher = registerForActivityResult(ActivityContract(0)) { granted ->
        if (granted == true) takeScreenshot()
    }

    /** Вернет null и запишет в лог, если фрагмент не добавлен */
    fun getActivityOrNull(): AppCompatActivity? {
        // When isAdded is false, the error is logged and null is returned, so callers such as runOnUi
        // silently skip their action.
        if (!isAdded) {
            Timber.w("Fragment not added")
            return null
        }
        return requireActivity() as AppCompatActivity
    }

    /**
     * Используется для скриншота,
     * Переопределяется в дочерних классах
     */
    open fun getCaptureView(): View = getCameraView()

    /** The view the player draws into; screens that capture it by this name override it. */
    open fun getCameraView(): View = requireView()

    /** Which player the screen streams with: 0 the base screens, 1 the camera details screen. */
    open fun getStreamKind(): Int = 0

    /**
     * The stream controller a screen creates in onViewCreated; null until then and for screens
     * that play through playerManager.
     */
    @get:JvmName("streamControllerOrNull") // JVM getStreamController is the non-null function below
    var streamController: StreamController? = null

    /** The screen's stream controller; only valid after the screen created it. */
    fun getStreamController(): StreamController = streamController!!

    /** True when the WebRTC renderer plays the stream, false for the ExoPlayer view. */
    fun isRendererActive(): Boolean = isWebRtcUser()

    /** The screenshot snackbar under the name the details screen uses; onPause dismisses it. */
    var snackbar: PopupSnackbar?
        get() = preferencesHolder
        set(value) {
            preferencesHolder = value
        }

    /** The main dialog under the name the details screen uses. */
    var confirmDialog: TwoButtonDialog?
        get() = twoButtonDialog
        set(value) {
            twoButtonDialog = value
        }

    /** Called with the archive time picked on the screen; by default it is the archive date pick. */
    open fun onTimeSelected(millis: Long) {
        onArchiveDateSelected(millis)
    }

    /** Called once a screenshot is captured; shows the saved snackbar. */
    open fun onScreenshotSaved() {
        showScreenshotSavedSnackbar()
    }

    /** Captures view and reports the screenshot when a bitmap arrives. */
    fun captureScreenshot(view: View) {
        captureBitmap(view) { bitmap -> if (bitmap != null) onScreenshotSaved() }
    }

    /** Shows the quality button when the camera offers qualities to pick from. */
    fun bindQualityButton(button: CyberixIconButton, qualities: List<StreamQuality>, selected: StreamQuality) {
        setStreamQuality(button, qualities.isNotEmpty(), selected)
    }

    /**
     * Shows the stream controller's sound state on button; screens that play through
     * playerManager have no stream controller, and their player starts muted.
     */
    fun bindVolumeButton(button: CyberixIconButton) {
        val icon = if (streamController?.isMuted() ?: true) R.drawable.ic_media_volume_slash else R.drawable.ic_media_volume
        button.setIconResource(icon)
    }

    /** Fades view out and runs onEnd when the animation ends. */
    fun fadeOut(view: View, onEnd: () -> Unit) {
        view.animate().alpha(0.0f).withEndAction { onEnd() }.start()
    }

    /** Runs onOnline when the stream-on countdown ends, the time the camera gets to bring its stream up. */
    fun waitForOnline(onOnline: () -> Unit) {
        startStreamOnTimer { runOnUi(onOnline) }
    }

    /**
     * Prepares the WebRTC renderer of the screen for the stream controller: the screen's live
     * PlayerManager, on the activity's offer sender, gets its WebRTC player on the renderer
     * (initWebrtc), and the stream controller plays through it.
     */
    fun setupWebrtc() {
        requireView().findViewById<VideoTextureViewRenderer>(R.id.webrtcView).visibility = View.VISIBLE
        val controller = getStreamController()
        controller.isWebrtc = true
        buildLiveManager()
        playerManager.currentCameraId = getCameraId()
        initWebrtc()
        controller.webrtc = playerManager
    }

    /**
     * The camera details screen's live player manager, on the activity's offer sender, built once:
     * setupWebrtc gives it its WebRTC player, and onStop reads its offer sender on both players.
     */
    fun buildLiveManager() {
        if (::playerManager.isInitialized) return
        val session = (requireActivity() as CameraDetailsActivity).playerViewModel().streams.session
        playerManager = PlayerManager(LivePlayerListener(this as CameraDetailsFragment), session, provideHolder())
    }

    /** True once the screen has gone through onStop. */
    fun isStopped(): Boolean = !lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    /** True while the hosting activity is in the foreground. */
    fun isInForeground(): Boolean = activity?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true

    /**
     * Value written to requestedOrientation in onStart.
     */
    open fun getOrientation(): Int = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

    open fun getSnackbarMargins(): SnackbarMargins = SnackbarMargins(0, 0, 0, 12)

    /**
     * Вызывается при выборе архивной даты с DatePicker
     */
    open fun onArchiveDateSelected(date: Long) {
        // Default only logs the date; subclasses override it to load the archive.
        Timber.i("onArchiveDateSelected: %s", DateFormatter.fromMillis(date).text)
    }

    open fun pausePlayer() {
        playerManager.pause()
    }

    /** Stops the session timer */
    fun cancelSessionTimer() {
        // Setting baseMillis to 0 makes the next startSessionTimer start fresh with the full
        // timeout and makes showTimeLeft fall back to its timeout argument.
        val timer = getSessionTimer()
        Timber.i("Session timer is cancelled for timeout %s", timer.startTime)
        (timer.params as CountDownTimer?)?.cancel()
        timer.baseMillis = 0L
        timer.running = false
    }

    /**
     * Stops only the stream-on countdown in clock; the session countdown in params keeps running.
     */
    fun cancelStreamOnTimer() {
        val timer = getSessionTimer()
        Timber.i("Stream on timer is cancelled")
        (timer.clock as CountDownTimer?)?.cancel()
    }

    /** Применяет сохранённое состояние звука к плееру и иконке кнопки */
    fun CyberixIconButton.applyVolumeState() {
        // The mute flag is read on every call, so the player follows the stored choice each time
        // this runs.
        val sharedPreferences = requireContext().getSharedPreferences("SL_CAM_PREF", 0)
        if (sharedPreferences.getBoolean("KEY_VOL_MUTED", false)) {
            val manager = playerManager
            // isWebRtc, set in initWebrtc, chooses which player gets the change; the other player
            // is left untouched.
            if (manager.isWebRtc) {
                manager.webRtcSession?.client?.setSpeakerMuted(true)
            } else {
                manager.exoPlayerHolder?.exoPlayer?.volume = 0.0F
            }
            setIconDrawable(DrawableUtils.getDrawable(R.drawable.ic_media_volume_slash, requireContext())!!)
            return
        }
        val manager = playerManager
        // For WebRTC, the speaker of the running player is unmuted.
        if (manager.isWebRtc) {
            val audio = manager.webRtcSession?.client
            if (audio != null) audio.setSpeakerMuted(false)
        } else {
            manager.exoPlayerHolder?.exoPlayer?.volume = 1.0F
        }
        setIconDrawable(DrawableUtils.getDrawable(R.drawable.ic_media_volume, requireContext())!!)
    }

    fun dismissDialog() {
        // Dismisses the main dialog only; secondaryDialog is handled on its own in onStop and onDestroyView.
        if (isDialogShown()) twoButtonDialog!!.dismiss()
    }

    /** Когда открыто меню с настройками */
    fun isSettingsShown() = (requireActivity() as CameraDetailsActivity)
        .hasNonTopLevelDestination()

    /** @return True -- если открыт основной диалог */
    fun isDialogShown() = twoButtonDialog?.isShowing() == true

    /** @return False -- когда фрагмент не прикреплён к активити, либо активити завершается или уничтожена */
    fun isFragmentActive() =
        activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed && isAdded

    fun isSessionTimerRunning() = getSessionTimer().running

    /**
     * The view must be a TextureView or a SurfaceView, because the cast below fails for any other
     * type.
     */
    fun captureBitmap(view: View, block: (Bitmap?) -> Unit) {
        if (view is TextureView) {
            // A TextureView gives its bitmap at once, on the calling thread.
            block(view.bitmap)
            return
        }
        val surfaceView = view as SurfaceView
        // For a SurfaceView, an ARGB_8888 bitmap the size of the view is filled asynchronously by
        // PixelCopy, and the result comes back through the handler from onStart.
        val bitmap: Bitmap = Bitmap.createBitmap(surfaceView.width, surfaceView.height, Bitmap.Config.ARGB_8888)
        try {
            val callback = PixelCopyCallback(block, bitmap)
            PixelCopy.request(surfaceView, bitmap, callback, handler!!)
        } catch (e: IllegalArgumentException) {
            // If PixelCopy.request throws IllegalArgumentException, block still gets called, with
            // null, so callers always receive an answer.
            block(null)
            Timber.e(e, "getBitmap failed")
        }
    }

    fun isWebRtcUser(): Boolean {
        // True only when a current user exists and that user has the WebRTC flag.
        val userInfo = HomeViewModel.getInstance().getUserInfo()
        return userInfo != null && userInfo.isUserWithWebRtc
    }

    /**
     * Lives on the activity, so the countdown state stays the same while fragments of that
     * activity come and go.
     */
    fun getSessionTimer(): SessionTimer = (requireActivity() as CameraDetailsActivity).eventTracker

    /** The camera this screen shows: the camera_id extra CameraDetailsActivity was started with. */
    fun getCameraId(): String = requireActivity().intent.getStringExtra("camera_id").orEmpty()

    /**
     * Отображение информации о том, сколько осталось времени до конца сессии
     */
    fun showTimeLeft(view: View, timeout: Long?, showWhenPaused: Boolean) {
        // A null or zero timeout leaves the view unchanged.
        if (timeout == null || timeout == 0L) return
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // The container is hidden only when showWhenPaused is true and the device is in landscape.
        view.findViewById<View>(R.id.timeLeftContainer).setVisibleIf(!showWhenPaused || !isLandscape) {}
        val timer = getSessionTimer()
        var timeLeftMillis = timeout
        // A running timer with time left wins over the full timeout.
        if (timer.params != null && timer.baseMillis > 0L) timeLeftMillis = timer.baseMillis
        val timeLeftMinutes = timeLeftMillis / 60000L
        val remainder = timeLeftMillis % 60000L
        // Any leftover of a second or more rounds up: 150000 ms gives 2 minutes plus 30000, shown
        // as 3, while 120500 ms shows 2.
        setTimeLeftText(view, if (remainder >= 1000L) timeLeftMinutes + 1L else timeLeftMinutes)
    }

    /** Подготавливает WebRTC-плеер для стрима камеры */
    fun initWebrtc() {
        val manager = playerManager
        val renderer = requireView().findViewById<View>(R.id.webrtcView) as VideoTextureViewRenderer
        val stunUrl: String = SslSocketFactoryProvider.deviceSettings.authPrefs.getString("stun_url", "")!!
        // The player's events reach the stream screen on its main thread (PlayerEventBus): a stream
        // error posts the single-button unavailable dialog, the end of the stream stops the manager.
        val controller = PlayerEventBus(this as CameraStreamFragment, manager, StreamPlayerListener(this, manager))
        val isWebRtc = isWebRtcUser()
        Timber.d("initWebrtc")
        // Must be set before the player is used, because applyVolumeState branches on it.
        manager.isWebRtc = isWebRtc
        requireView().findViewById<VideoTextureViewRenderer>(R.id.webrtcView).visibility = View.VISIBLE
        // The screen's WebRTC session: the player on the renderer, with the STUN server, sending its
        // offers through the manager's OfferSender.
        manager.webRtcSession = LiveStreamController(requireContext(), renderer, stunUrl, manager, controller)
    }

    fun takeScreenshot() {
        // Below API 30 the write-storage permission is needed first; when it is missing, a request
        // is launched and the method returns, and activityLauncher calls it again once granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (requireActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                try {
                    activityLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                } catch (e: Exception) {
                    Timber.e("Error when request permission %s", e.toString())
                }
                return
            }
        }
        Timber.i("Screenshot taken")
        getCaptureView()
        // The snackbar appears only when a bitmap arrives, so a failed capture shows nothing.
        captureBitmap(getCaptureView()) { bitmap -> if (bitmap != null) showScreenshotSavedSnackbar() }
    }

    fun setStreamQuality(qualityButton: CyberixIconButton, showIcon: Boolean, streamQuality: StreamQuality) {
        // INVISIBLE keeps the button's layout space, so neighbouring buttons do not shift.
        if (!showIcon) return qualityButton.run { visibility = View.INVISIBLE }
        Timber.d("setStreamQuality: %s", streamQuality)
        val resId = when (streamQuality) {
            StreamQuality.MEDIUM -> R.drawable.ic_media_option_fhd_quality
            StreamQuality.HIGH -> R.drawable.ic_media_option_qhd_quality
            StreamQuality.LOW -> R.drawable.ic_media_option_hd_quality
            StreamQuality.UNKNOWN -> R.drawable.ic_media_option_fhd_quality
        }
        qualityButton.setIconResource(resId)
        // Each tap replaces the stored tooltip, so at most one quality tooltip is open.
        qualityButton.setOnClickListener {
            deviceSetupHelper = showStatusTooltip(it, deviceSetupHelper, R.string.currentQuality)
        }
    }

    fun showDatePicker(startTime: Long, availableDays: List<Long>) {
        val supportFragmentManager = requireActivity().supportFragmentManager
        // The tag check finds a picker that is already showing.
        if (supportFragmentManager.findFragmentByTag("date_picker_dialog") != null) {
            // Нужно для исключения возможности двойного нажатия, и появления в бэкстэке двух экземпляров фрагмента
            Timber.i("Skip double click, date picker is shown")
            return
        }
        // Playback pauses before the picker opens.
        pausePlayer()
        val datePicker = DatePicker(true, DateRangeFilter.ALL_DATES, startTime)
        // The pick goes to onTimeSelected, which the archive screens override (its default ends in
        // onArchiveDateSelected).
        datePicker.onDateSelected = { date -> onTimeSelected(date) }
        datePicker.build(
            requireContext(),
            availableDays.map { it / 1000 }.toSet(),
        )
            .show(
                supportFragmentManager,
                "date_picker_dialog",
            )
    }

    fun runOnUi(action: () -> Unit) {
        getActivityOrNull()?.runOnUiThread { action() }
    }

    /**
     * Если мы еще не в сессии - стартуем таймер длиной сессии, иначе продолжаем
     */
    fun startSessionTimer(timeout: Long?, onFinished: () -> Unit, onTick: (Long) -> Unit) {
        // With no usable timeout, nothing is started and any running countdown is left alone.
        if (timeout == null || timeout == 0L) {
            Timber.w("Session timer failed to start due to timeout 0")
            return
        }
        val timer = getSessionTimer()
        timer.running = false
        var sessionTimeoutMillis = timeout
        // A fresh start happens when there is no countdown, the timeout differs from the stored
        // startTime, or no time is left; otherwise the countdown resumes. Example: timeout 300000,
        // startTime 300000 and baseMillis 120000 resume with 120000.
        if (timer.params == null || timeout != timer.startTime || timer.baseMillis <= 0L) {
            timer.start2(timeout, onFinished, onTick)
            timer.startTime = timeout
        } else {
            sessionTimeoutMillis = timer.baseMillis
            Timber.i("Continue session timer for millis left: %s", sessionTimeoutMillis)
            timer.start2(sessionTimeoutMillis, onFinished, onTick)
        }
    }

    fun startStreamOnTimer(onFinished: () -> Unit) {
        val timer = getSessionTimer()
        // This value is only written to the log here.
        val timeoutMillis = 30_000L
        Timber.i("Stream on timer is initialized and started for timeout %s", timeoutMillis)
        // The old clock is cancelled before it is replaced, so only one stream-on countdown can
        // fire.
        (timer.clock as CountDownTimer?)?.cancel()
        timer.clock = TimeoutCountDownTimer(IndexedAction(0, onFinished)).start()
    }

    /** Заполняем TextView, в котором будет отображено время до конца сессии */
    fun setTimeLeftText(view: View, timeLeft: Long) {
        val text = String.format(getString(R.string.timeLeft), timeLeft.toString())
        view.findViewById<TextView>(R.id.timeLeft).text = text
    }

    /** Открывает диалоговое окно с сообщением об ошибке и одной кнопкой OK */
    fun showErrorDialog(error: Int) {
        val dialog = TwoButtonDialog(requireContext(), getString(error), "", getString(R.string.ok))
        secondaryDialog = dialog
        // Shows only when isFragmentActive allows it, as a single-button dialog.
        if (!dialog.isShowing() && isFragmentActive()) secondaryDialog!!.showSingleButton()
    }

    /** Диалог с предложением перейти в настройки приложения */
    fun showPermissionDialog(titleResId: Int, messageResId: Int) {
        dismissDialog()
        twoButtonDialog =
            TwoButtonDialog(
                requireContext(),
                getString(titleResId),
                getString(messageResId),
                getString(R.string.cancel),
                getString(R.string.go_to_settings),
            ).apply {
                // Opens the system details page for this app's package, built as a package URI.
                rightClickAction = {
                    // Обработчик "Settings"
                    requireActivity().startActivity(
                        Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", requireActivity().packageName, null),
                        ),
                    )
                }
            }
        showDialogIfActive()
    }

    /** Показывает диалог, если при запросе видео произошла ошибка
     * @param textResId -- id ресурса со строкой для тела диалога */
    fun showRetryErrorDialog(textResId: Int, onProceed: () -> Unit, onExit: () -> Unit) {
        val title = R.string.error
        // Nothing is shown while a settings destination is open.
        if (isSettingsShown()) return Timber.w("showRetryErrorDialogue: do not show dialogue on top of the settings")
        // A dialog with the same title and text is skipped only while it is still showing; once
        // dismissed, it can be shown again.
        val contains = pair == Pair(title, textResId)
        if (contains && isDialogShown()) {
            return Timber.w("showRetryErrorDialogue: do not show the same dialogue")
        }
        Timber.d("showRetryErrorDialogue")
        dismissDialog()
        twoButtonDialog =
            TwoButtonDialog(
                requireActivity(),
                getString(title),
                getString(textResId),
                getString(R.string.cancel),
                getString(R.string.reload_string),
            ).apply {
                rightClickAction = { onProceed() }
                leftClickAction = { onExit() }
            }
        // Recorded before showing, so a second call with this pair is skipped while the dialog is
        // visible.
        pair = Pair(title, textResId)
        showDialogIfActive()
    }

    fun showDialogIfActive() {
        // twoButtonDialog must already be assigned, because of the non-null assertion.
        if (!isDialogShown() && isFragmentActive()) twoButtonDialog!!.showDualButtons()
    }

    fun showResetPositionDialog(onProceed: () -> Unit) {
        val dialog = TwoButtonDialog(
            requireContext(),
            getString(R.string.resetPositionTitle),
            getString(R.string.resetPositionDescription),
            getString(R.string.cancel),
            getString(R.string.resetPositionOk),
        ).apply {
            rightClickAction = { onProceed() }
        }
        secondaryDialog = dialog
        // Shown only while the fragment is active, like showErrorDialog.
        if (!dialog.isShowing() && isFragmentActive()) secondaryDialog!!.showDualButtons()
    }

    open fun showScreenshotSavedSnackbar() {
        val view = view ?: return
        val messageText = getString(R.string.feature_camera_screenshot_saved_snackbar)
        val holder = SnackbarFactory.make(
            view,
            messageText,
            -1,
            DrawableUtils.getDrawable(R.drawable.ic_symbol_circle_check, view.context),
            Orientation.HORIZONTAL,
            null,
            getSnackbarMargins(),
            Edge.BOTTOM,
            null,
            true,
        )
        holder.show()
        // Kept so onPause can dismiss the snackbar.
        preferencesHolder = holder
    }

    override fun onDestroyView() {
        // Clears both dialogs and the tooltip so none of them keeps a reference after this point.
        twoButtonDialog?.dismiss()
        twoButtonDialog = null
        secondaryDialog?.dismiss()
        secondaryDialog = null
        deviceSetupHelper?.dismissPopup()
        deviceSetupHelper = null
        // Both countdowns are cancelled and running is cleared, but baseMillis and startTime are
        // kept, unlike in cancelSessionTimer, so a later start with the same timeout can continue.
        val timer = getSessionTimer()
        (timer.params as CountDownTimer?)?.cancel()
        (timer.clock as CountDownTimer?)?.cancel()
        timer.running = false
        super.onDestroyView()
    }

    /**
     * Subclasses call through, so every screen dismisses the screenshot snackbar here.
     */
    override fun onPause() {
        super.onPause()
        preferencesHolder?.dismiss()
        preferencesHolder = null
    }

    override fun onStart() {
        super.onStart()
        // A new main-looper handler is made each time, for use by captureBitmap.
        handler = Handler(Looper.getMainLooper())
        activity?.requestedOrientation = getOrientation()
    }

    override fun onStop() {
        super.onStop()
        val activity = requireActivity() as CameraDetailsActivity
        activity.bottomSheetDialog?.dismiss()
        activity.bottomSheetDialog = null
        val supportFragmentManager = requireActivity().supportFragmentManager
        (supportFragmentManager.findFragmentByTag("date_picker_dialog") as? DialogFragment)?.dismiss()
        // Drops pending handler work, including PixelCopy results not yet delivered.
        handler?.removeCallbacksAndMessages(null)
        dismissDialog()
        if (secondaryDialog?.isShowing() == true) secondaryDialog!!.dismiss()
        // The branch follows the STARTED check on the activity's lifecycle state.
        val isVisible = requireActivity().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        if (isVisible) {
            Timber.i("WebrtcTest. Navigating to another fragment, streamId <%s>", playerManager.session.streamId)
            val stream = playerManager.session
            // The offers in flight are dropped and the SD offer sequencer is cleared under its
            // lock, so active and the waiting task change together for code that locks the same object.
            stream.dispatcher.clear()
            val streamTracker = stream.sequencer
            synchronized(streamTracker.lock) {
                streamTracker.active = false
                streamTracker.listener = null
            }
        } else {
            Timber.i("WebrtcTest. Collapsing an application or switching to another screen, streamId <%s>", playerManager.session.streamId)
            // Otherwise only the player manager stops.
            playerManager.stop()
        }
    }

    companion object {
        /**
         * Vertical tooltip offset, converted with dp().
         */
        const val BUTTON_OFFSET = 11

        @JvmStatic
        fun showStatusTooltip(view: View, deviceSetupHelper: DeviceSetupHelper?, @StringRes text: Int): DeviceSetupHelper {
            // Dismisses the old popup first, so callers keep only the returned one.
            deviceSetupHelper?.dismissPopup()
            val contentView = LayoutInflater.from(view.context).inflate(R.layout.feature_camera_tooltip_status_menu, null)
            contentView.findViewById<TextView>(R.id.tooltipStatusText).setText(text)
            return DeviceSetupHelper(
                contentView,
            ).also { popup ->
                contentView.setOnClickListener {
                    popup.dismissPopup()
                }
                // The measure is done with unspecified specs to get measuredWidth before the popup
                // is shown.
                contentView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0))
                popup.showMenuPopup(
                    view.context,
                    view,
                    ContextMenuPosition(
                        HorizontalAlignment.START,
                        VerticalPosition.BOTTOM,
                        view.width / 2 - contentView.measuredWidth / 2,
                        BUTTON_OFFSET.dp,
                    ),
                )
            }
        }

        /**
         * возникает при ошибке, когда сделали запрос на видеопоток
         */
        @JvmStatic
        fun showStreamErrorDialog(baseCameraFragment: BaseCameraFragment, onProceed: () -> Unit) {
            Timber.d("showStreamErrorDialogue")
            // Cancel calls finish() on requireActivity(), while reload runs onProceed.
            baseCameraFragment.showRetryErrorDialog(
                R.string.camera_stream_unavailable,
                onProceed,
            ) { baseCameraFragment.requireActivity().finish() }
        }
    }
}
