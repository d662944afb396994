/*
 * Hosts a camera details screen that plays the live stream through either a WebRTC renderer or an
 * ExoPlayer view, and offers joystick/patrol controls, a push-to-talk recorder, an archive list
 * with downloads, and status stubs. onCreate seeds cameraState from the launching intent.
 * onCreateView binds every view by hand and builds the StubRenderer and CameraRenderers.
 * onViewCreated creates the StreamController and wires listeners and observers, and each camera
 * update flows through handleCamera into bindCamera and setupTabs. onResume either navigates to
 * the archive or starts the live stream, and onPause stops it. The fields cameraState, isLive,
 * isControlsShown and stubRenderer.state are shared by these paths and decide which views and tabs
 * are shown.
 */
package org.cyberix.android.feature.camera.ui

import androidx.activity.result.contract.ActivityResultContracts
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.media3.ui.PlayerView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.tabs.TabLayout
import org.cyberix.android.app.smart_home_services.databinding.FragmentCameraDetailsBinding
import decor.ArchiveItemDecoration
import app.ui.widgets.TwoButtonDialog as ConfirmDialog
import app.ui.widgets.Edge as SnackbarGravity
import app.ui.widgets.SnackbarMargins
import app.ui.widgets.Orientation as SnackbarOrientation
import details.DetailsArgs
import details.OpenArchive
import details.OpenScreen
import details.StreamSource
import app.camera.model.CameraState as StubState
import app.helpers.AppHelper
import downloads.DownloadsViewModel
import timber.log.Timber
import app.camera3.ArchiveAdapter
import app.camera3.ArchiveState
import io.BaseCameraFragment
import app.camera3.CameraDetailsHost
import app.camera3.CameraStreamFragment
import app.camera3.CameraDetailsModel
import app.camera3.CameraTabsViewModel
import app.camera3.ControlsBinder as JoystickController
import app.camera3.StreamController
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import nav.navigateSafely
import navigator.SimpleViewModelFactory
import observers.MonitorObserver
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.ScreenTracker
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.model.StateData
import org.cyberix.android.core.ui.CyberixTariffButton
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixButtonPlain
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.designapi.CyberixTabLayout
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import org.cyberix.android.iotapi.entity.camera.ECameraAbility
import org.cyberix.android.iotapi.entity.tariff.DisplayLocation
import org.cyberix.android.webrtcapi.VideoTextureViewRenderer
import anim.ViewAnimations
import camera.CameraModel
import camera.ConnectivityListener
import player.StreamSettings
import player.StubRenderer
import playback.PlaybackOptions
import playerview.PlayerViewFactory
import popup.PopupHandle
import app.camera2.Record
import pure.ArchiveEventType
import pure.ArchiveMemory
import pure.CameraTab
import pure.CameraUiState
import pure.LiveRequested
import pure.PatrolState
import render.CameraRenderers
import app.camera.settings.CameraSettingsPage as CameraScreen
import messages.SnackbarFactory as Snackbars
import systembars.applySystemBarColors
import org.cyberix.android.app.smart_home_services.databinding.TimeLeftBinding
import org.cyberix.android.app.smart_home_services.databinding.CameraDetailsToolbarBinding
import org.cyberix.android.app.smart_home_services.databinding.ArchiveFabBinding
import org.cyberix.android.app.smart_home_services.databinding.LayoutMotionCamera2Binding

/**
 * Nearly every method casts requireActivity() to CameraDetailsHost and then to
 * CameraDetailsActivity, so the fragment only works inside that activity and fails with
 * ClassCastException anywhere else.
 */
class CameraDetailsFragment : CameraStreamFragment() {
    /** The view the WebRTC player's frames or the ExoPlayer's surface render into. */
    override fun renderView(): View = getCameraView()

    /** The ExoPlayer path has its live player manager too: the base screen's onStop reads its offer sender. */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        buildLiveManager()
    }

    /** The live stream ended: whichever player plays stops. */
    override fun onStreamStopped() {
        getStreamController().stop()
    }

    /**
     * Latest UI state of the camera. It is set in three places: from the intent extra in onCreate,
     * from cached camera data in onViewCreated, and by handleCamera on every update. While it is
     * null, the online, enabled and muted checks all report false.
     */
    var cameraState: CameraUiState? = null
    /**
     * Becomes true one posted frame after onResume and false in onPause. scheduleHideControls and
     * hideControls branch on it.
     */
    var isLive = false
    /**
     * Set true by a tap on the card or by a PTZ joystick move. hideControls clears it, and both
     * hide paths do nothing while it is false.
     */
    var isControlsShown = false

    /**
     * Assigned in onCreateView. The snackbar methods check isInitialized because they can run
     * before the view exists or after it is gone.
     */
    lateinit var binding: FragmentCameraDetailsBinding

    /**
     * Built in onCreateView and read by most methods afterwards, so those methods must not run
     * before the view is created.
     */
    lateinit var renderers: CameraRenderers

    /**
     * Replaced with a new controller on every bindCamera call. It is null until the first camera
     * state is bound, so setupTabs treats the CONTROL tab as unavailable until then.
     */
    var joystick: JoystickController? = null
    /**
     * The first setupTabs call selects the default tab. Later calls try to restore lastTab
     * instead, so a camera refresh does not move the user off their tab.
     */
    var isTabsInitialized = false
    lateinit var stubRenderer: StubRenderer
    /**
     * Stub shown when the view was destroyed. onViewCreated reads it back so a recreated view
     * starts with the same stub, unless the camera's current status overrides it.
     */
    var lastStubState: StubState? = null
    /**
     * Last tab chosen through the listener. setupTabs reselects it when rebuilding the tabs.
     */
    var lastTab: CameraTab? = null
    /**
     * Set when the fragment is restored from saved state or after an OpenScreen or OpenArchive
     * launch action has been handled. It stops that action from opening its screen again on a
     * later resume.
     */
    var hasRestoredState = false
    /**
     * Created lazily in onResume and removed and nulled in onPause, so the back press is only
     * intercepted while the fragment is resumed.
     */
    var backCallback: OnBackPressedCallback? = null
    var activePopup: PopupHandle? = null

    /**
     * Kept as one instance so removeCallbacks can cancel a pending delayed hide before a new one
     * is posted.
     */
    val hideControlsRunnable = Runnable { hideControls() }

    /**
     * Archive position shared with CameraRenderers. It starts at the current time with no items
     * and every event type in the filter, and onResume loads the archive for the day in
     * timeMillis.
     */
    val archiveMemory =
        ArchiveMemory().apply {
            timeMillis = System.currentTimeMillis()
            items = emptyList()
            filters = ArchiveEventType.entries.toSet()
        }

    /**
     * Scoped to the activity. Its events trigger updateTopButtons in onViewCreated.
     */
    val tabsViewModel: CameraTabsViewModel by activityViewModels()

    /**
     * Lazy because the activity intent is not reachable until the fragment is attached.
     */
    val launchArgs: DetailsArgs by lazy { AppHelper.parseCameraDetails(requireActivity().intent) }

    /**
     * Stores the picked tab in lastTab and switches the lower panel. CONTROL shows the motion
     * container with the joystick or patrol layout, MICROPHONE shows and wires the voice recorder,
     * and ARCHIVE swaps in the archive list and date FAB. A tab without a CameraTab tag changes
     * nothing.
     */
    val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            val selected = tab.tag as? CameraTab
            lastTab = selected
            when (selected) {
                CameraTab.CONTROL -> updateControlsVisibility(false)
                CameraTab.MICROPHONE -> {
                    updateControlsVisibility(true)
                    setupVoiceRecorder()
                }
                CameraTab.ARCHIVE -> {
                    binding.motionContainer.visibility = View.GONE
                    binding.archiveContainer.visibility = View.VISIBLE
                    binding.archiveFab.root.visibility = View.VISIBLE
                }
                else -> {}
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {}

        override fun onTabReselected(tab: TabLayout.Tab) {}
    }

    var isFirstLoad = true

    var isFirstResume = true

    /**
     * Wrapped in a ConnectivityListener in onViewCreated, so that a connectivity change rebuilds
     * the camera client and restarts live video.
     */
    val viewStateListener: () -> Unit = { restartLiveAfterReconnect() }

    /**
     * When the microphone permission request returns, setupVoiceRecorder runs again so the
     * recorder picks up the new permission flag.
     */
    val resultLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { setupVoiceRecorder() }

    /**
     * Passes the start time from an OpenArchive launch action, or an empty string for any other
     * action.
     */
    fun openArchiveFromArgs(setArchiveMode: Boolean) {
        val action = launchArgs.action
        val openArchive = action as? OpenArchive
        openArchive(if (openArchive != null) openArchive.startTime else "", setArchiveMode)
    }

    /**
     * Shows nothing unless the view is created and attached to a window. The handle is stored in
     * snackbar so later code can reach the bar currently shown.
     */
    fun showErrorSnackbar(messageRes: Int) {
        if (::binding.isInitialized && binding.root.isAttachedToWindow) {
            val root = binding.root
            val message = getString(messageRes)
            val handle = Snackbars.make(
                root,
                message,
                -1,
                ResourcesCompat.getDrawable(resources, R.drawable.ic_symbol_xmark, null),
                SnackbarOrientation.HORIZONTAL,
                null,
                SnackbarMargins(0, 0, 0, 12),
                SnackbarGravity.BOTTOM,
                null,
                true,
            )
            handle.show()
            snackbar = handle
        }
    }

    /**
     * Shows the idle stub and the spinner, rebuilds the camera client, and asks the view model to
     * reconnect. startLiveStream only runs from the reconnect callback, so playback restarts
     * against the new client rather than the old one.
     */
    fun restartLiveAfterReconnect() {
        Timber.i("restartLiveAfterReconnect: rebuild camera client + restart live (stub=%s)", stubRenderer.state)
        stubRenderer.show(StubState.CAMERA_IDLE)
        showLoading()
        (getCameraModel() as CameraModel).rebuildClient()
        Timber.i("onCameraError")
        val model = getCameraModel() as CameraModel
        val cameraId = getCameraId()
        model.viewModel.reconnect(cameraId) { startLiveStream() }
    }

    /**
     * Reports offline when there is no state yet.
     */
    fun isCameraOnline(): Boolean {
        val status = cameraState?.status
        return status != null && status.isOnline
    }

    /**
     * The camera link is only filled when the screen was launched with an OpenArchive action and
     * is empty otherwise. setArchiveMode is passed through as "set_archive_mode" for the archive
     * fragment to read.
     */
    fun openArchive(startTime: String, setArchiveMode: Boolean) {
        val cameraId = getCameraId()
        val openArchive = launchArgs.action as? OpenArchive
        val cameraLink = if (openArchive != null) openArchive.link else ""
        val navController = findNavController()
        val args = Bundle()
        args.putString("camera_id", cameraId)
        args.putString("camera_link", cameraLink)
        args.putString("startTime", startTime)
        args.putBoolean("set_archive_mode", setArchiveMode)
        navController.navigateSafely(R.id.cameraArchiveFragment, args)
    }

    /**
     * Registers the patrol-setup result listener again on the activity's fragment manager, tied to
     * the patrol host's view lifecycle. A new registration for the same key replaces the earlier
     * one, so there is only ever one listener. Both branches then open the screen through the
     * activity nav controller with the camera id.
     */
    fun openScreen(screen: CameraScreen) {
        val patrolSetup = renderers.patrolSetup
        val host = patrolSetup.fragment
        host.activity?.supportFragmentManager?.setFragmentResultListener(
            "request_key_start_patrol_setup",
            host.viewLifecycleOwner,
        ) { _, result -> patrolSetup.onSetupResult(result) }
        if (screen == CameraScreen.BASIC) {
            val detailsHost = requireActivity() as CameraDetailsHost
            val cameraId = getCameraId()
            val activity = detailsHost as CameraDetailsActivity
            activity.getNavController()?.navigate(CameraScreen.BASIC.destination, bundleOf("camera_id" to cameraId))
            return
        }
        val detailsHost = requireActivity() as CameraDetailsHost
        val cameraId = getCameraId()
        val activity = detailsHost as CameraDetailsActivity
        activity.getNavController()?.navigate(screen.destination, bundleOf("camera_id" to cameraId))
    }

    /**
     * Rebuilds the adapter content from record rows only, dropping the cell whose start and end
     * both match. Hour header rows are not passed back to submitRecords. Nothing happens while no
     * adapter is set.
     */
    fun removeArchiveItem(start: Long, end: Long) {
        val adapter = renderers.archive.archiveAdapter ?: return
        val cells = adapter.items.mapNotNull { (it as? Record)?.data }
        adapter.submitRecords(cells.filterNot { it.startTime == start && it.endTime == end })
    }

    /**
     * Only the active renderer's view can become visible. The inactive one is kept INVISIBLE so it
     * still holds its layout space.
     */
    fun setCameraEnabled(enabled: Boolean) {
        Timber.d("setCameraEnabled $enabled")
        if (isRendererActive()) {
            binding.webrtcView.visibility = if (enabled) View.VISIBLE else View.GONE
            binding.exoplayerView.visibility = View.INVISIBLE
        } else {
            binding.webrtcView.visibility = View.INVISIBLE
            binding.exoplayerView.visibility = if (enabled) View.VISIBLE else View.GONE
        }
        // When the camera is disabled, the cache-mode label stays only if the status asks for it.
        // The time-left bar is hidden and the CAMERA_OFF stub is posted to the UI thread.
        if (enabled) {
            binding.cacheMode.visibility = View.VISIBLE
            return
        }
        val status = cameraState?.status
        binding.cacheMode.visibility =
            if (status != null && status.showsCacheMode) View.VISIBLE else View.INVISIBLE
        binding.timeLeftContainer.root.visibility = View.GONE
        updateStubOnUiThread()
    }

    /**
     * The recorder is enabled only when the camera is both enabled and online. The rest of the
     * wiring happens only for the WebRTC renderer with two-way audio, and is skipped while the
     * joystick controls layout is visible. cameraState must be non-null here, or the !! throws.
     */
    fun setupVoiceRecorder() {
        val recorder = binding.layoutMotionCamera2.voiceRecorder
        recorder.isEnabled = isCameraAvailable()
        val status = cameraState!!.status
        if (isRendererActive() && status.hasTwoWayAudio) {
            if (binding.layoutMotionCamera2.controlsLayout.visibility == View.VISIBLE) {
                return
            }
            val context: Context? = context
            // A checkSelfPermission result of 0 is PackageManager.PERMISSION_GRANTED.
            recorder.setIsPermissionGranted(
                context != null && context.checkSelfPermission("android.permission.RECORD_AUDIO") == 0,
            )
            recorder.setIsMicAndSpeakOn(!isAudioMuted())
            recorder.setIsTwoWayAudioAvailable(getStreamController().isTwoWayAudioAvailable())
            // Talk start and stop go through getStreamController() at call time, so they always
            // reach the current controller.
            recorder.onStart = { getStreamController().startTalk() }
            recorder.onStop = { getStreamController().stopTalk() }
            recorder.onRequestPermission = { resultLauncher.launch("android.permission.RECORD_AUDIO") }
        }
    }

    /**
     * Always leaves the motion panel showing and the archive hidden. For patrol-capable cameras
     * patrolLayout replaces controlsLayout, and both are hidden when the voice recorder is shown
     * or no state exists yet.
     */
    fun updateControlsVisibility(showVoice: Boolean) {
        binding.archiveContainer.visibility = View.GONE
        binding.motionContainer.visibility = View.VISIBLE
        binding.archiveFab.root.visibility = View.GONE
        val motion = binding.layoutMotionCamera2
        val state = cameraState
        motion.controlsLayout.visibility =
            if (!showVoice && state != null && !state.camera.common.isPatrolCapable()) View.VISIBLE else View.GONE
        val state1 = cameraState
        motion.patrolLayout.visibility =
            if (!showVoice && state1 != null && state1.camera.common.isPatrolCapable()) View.VISIBLE else View.GONE
        motion.voiceRecorder.visibility = if (showVoice) View.VISIBLE else View.GONE
    }

    /**
     * The view used for screenshots and for the fade-out in hideControls. The ExoPlayer branch
     * assumes the player uses a SurfaceView.
     */
    override fun getCameraView(): View {
        if (isRendererActive()) {
            return binding.webrtcView
        }
        return binding.exoplayerView.videoSurfaceView as SurfaceView
    }

    fun showLoading() {
        binding.loadProgressBar.show()
    }

    /**
     * Does nothing without a camera state or while the session-timeout stub is showing. WebRTC
     * goes straight to startLiveStreamWebrtc. For ExoPlayer with a CLOUD source, LiveRequested is
     * dispatched first. The URL then plays at once if the live stream is online; otherwise
     * playback waits for the camera to come online. Any other source plays the camera's stream URL
     * directly.
     */
    fun startLiveStream() {
        if (cameraState == null) {
            Timber.i("startLiveStream canceled, cause camera not loaded")
            return
        }
        val stub = stubRenderer.state
        if (stub != StubState.CAMERA_STREAM_TIMEOUT) {
            Timber.d("startLiveStream")
            if (getStreamController().isWebrtc != isRendererActive()) {
                requireActivity() as CameraDetailsHost
            }
            if (isRendererActive()) {
                startLiveStreamWebrtc()
                return
            }
            val state = cameraState
            Timber.d(
                "startLiveStreamExoplayer, isLiveStreamOnline: " +
                    (if (state != null) state.camera.common.isLiveStreamOnline() else null).toString(),
            )
            showLoading()
            if (getStreamSettings().getSource() == StreamSource.CLOUD) {
                (getCameraModel() as CameraModel).viewModel.archive.dispatch(LiveRequested())
                if (cameraState!!.camera.common.isLiveStreamOnline()) {
                    prepareExoplayer()
                    playStreamUrl()
                    return
                }
                waitForOnline { playStreamUrl() }
                return
            }
            val controller = getStreamController()
            val state1 = cameraState
            controller.play(if (state1 != null) state1.camera.common.getStreamUrl() else "", null)
            return
        }
        Timber.i("startLiveStream canceled, session timeout stub is showing")
    }

    /**
     * Refuses to start when the camera is not enabled. After the WebRTC session starts, the volume
     * button is bound to it.
     */
    fun startLiveStreamWebrtc() {
        val state = cameraState
        val status = state?.status
        val isEnabled = status != null && status.isEnabled
        val log = Timber.Forest
        val camera = state?.camera
        val isOnline: Boolean? = camera?.common?.isLiveStreamOnline()
        log.i("startLiveStreamWebrtc. isLiveStreamOnline %s, isEnabled: %s", isOnline, isEnabled)
        if (!isEnabled) {
            log.w("camera is disabled (camera_on_off value 0)")
            return
        }
        showLoading()
        getStreamController().startWebrtc(getCameraId())
        bindVolumeButton(binding.volumeButton)
    }

    /**
     * Makes sure the stream controller holds its ExoPlayer before a stream URL plays: the one
     * onViewCreated created, or a new one with the same options after a release.
     */
    fun prepareExoplayer() {
        val controller = getStreamController()
        if (controller.player == null) {
            controller.initPlayer(this, PlaybackOptions(6))
        }
    }

    /**
     * Skips playback when there is no state or the stream URL is empty.
     */
    fun playStreamUrl() {
        val camera = cameraState?.camera
        val url: CharSequence? = camera?.common?.getStreamUrl()
        if (url != null && url.length != 0) {
            getStreamController().play(cameraState!!.camera.common.getStreamUrl(), null)
        }
    }

    /**
     * Called from onPause and from the touch-cancel handler. It ends a recording that is in
     * progress, so audio is not left streaming after the user lets go or leaves.
     */
    fun onVoiceTouchCancelled() {
        val recorder = binding.layoutMotionCamera2.voiceRecorder
        if (recorder.isRecording) {
            recorder.isRecording = false
            recorder.stopRecording()
        }
    }

    /**
     * Compares tags by identity against the CameraTab values that onViewCreated assigns by index.
     */
    fun findTab(tab: CameraTab): TabLayout.Tab? {
        val tabs = (0 until binding.tabsLayout.tabCount).mapNotNull { binding.tabsLayout.getTabAt(it) }
        return tabs.firstOrNull { it.tag === tab }
    }

    /**
     * While patrol setup is active, the archive entry and its divider are removed so the user
     * cannot leave the setup flow.
     */
    fun updateTopButtons() {
        requireActivity() as CameraDetailsHost
        val patrolActive = renderers.patrolSetup.isActive
        binding.archiveButton.visibility = if (!patrolActive) View.VISIBLE else View.GONE
        binding.archiveButtonDivider.visibility = if (!patrolActive) View.VISIBLE else View.GONE
    }

    /**
     * Enables the archive button, fills the toolbar and quality button, rebuilds the joystick and
     * tabs, binds the favorite button, and shows a stub for an offline or disabled camera. It runs
     * on every camera update through handleCamera, so listeners and controllers are replaced each
     * time rather than added again.
     */
    fun bindCamera(state: CameraUiState?) {
        val archiveEnabled = if (state != null) {
            val alwaysAvailable = getStreamSettings().isArchiveAlwaysAvailable()
            val cloud = state.camera.common.hasCloudArchive()
            val available = isCameraAvailable()
            val hasArchive = state.status.hasArchive
            // For example, a cloud camera that is online and enabled but whose status has no
            // archive gives false, unless archive is always available. A camera without cloud
            // archive always gives true.
            alwaysAvailable || !cloud || cloud && available && hasArchive
        } else {
            false
        }
        binding.archiveButton.isEnabled = archiveEnabled
        val status = state!!.status
        binding.toolbar.title.text = status.title
        binding.cacheMode.setOnClickListener { updateControlBar() }
        requireActivity() as CameraDetailsHost
        binding.screenshotButton.visibility = View.VISIBLE
        binding.screenshotButton.setOnClickListener { captureScreenshot(getCameraView()) }
        bindQualityButton(binding.qualityButton, state.qualities, state.selectedQuality)
        setCameraEnabled(isCameraEnabled())
        // Status text is used only when the status does not show cache mode. With neither, the
        // label is removed.
        if (status.showsCacheMode) {
            updateControlBar()
        } else if (status.hasStatusText) {
            binding.cacheMode.text = status.statusText
        } else {
            binding.cacheMode.visibility = View.GONE
        }
        val common = state.camera.common
        Timber.d("initJoystick")
        val container = binding.motionContainer
        val model = common.getModel()
        val modelName = model ?: ""
        val isPatrol = common.isPatrolCapable()
        // The image counts as rotated only when the orientation ability value is exactly
        // "rot_180".
        val isRotated = common.getAbilityValue(ECameraAbility.CHANGE_IMAGE_ORIENTATION.getKey()).equals("rot_180")
        val onHide: () -> Unit = { scheduleHideControls() }
        // Only cameras with the MOVE_PTZ ability mark controls as shown when moved. For others the
        // move callback is null.
        val onMove: ((Any?) -> Unit)? =
            if (common.hasAbility(ECameraAbility.MOVE_PTZ.name)) { _ -> isControlsShown = true } else null
        val owner = viewLifecycleOwner
        val created = JoystickController(container, modelName, isPatrol, isRotated, false, onHide, onMove, owner)
        joystick = created
        // When patrol is triggered, the user must confirm quitting patrol before live streaming
        // restarts.
        created.onPatrol = { confirmQuitPatrol { startLiveStream() } }
        setupTabs(state)
        joystick?.onStateChanged = { setupTabs(state) }
        if (!renderers.patrolSetup.isActive) {
            val host = requireActivity() as CameraDetailsHost
            val favoriteButton = binding.favoriteCameraButton
            val rootView = favoriteButton.rootView
            val cameraId = getCameraId()
            val isFavorite = status.isFavorite
            val activity = host as CameraDetailsActivity
            app.helpers.MiscHelpers.bindFavoriteButton(favoriteButton, rootView, cameraId, isFavorite, activity.favoritesViewModel, 0)
        }
        // Disconnected takes precedence over off. When the camera is both online and enabled, the
        // current stub is left as it is.
        val online = isCameraOnline()
        val enabled = isCameraEnabled()
        val stub = if (!online) {
            StubState.CAMERA_DISCONNECTED
        } else if (!enabled) {
            StubState.CAMERA_OFF
        } else {
            null
        }
        if (stub != null) {
            stubRenderer.show(stub)
        }
        // A tap on the video card marks controls as shown and starts the auto-hide logic.
        binding.cardView.setOnClickListener {
            isControlsShown = true
            scheduleHideControls()
        }
    }

    /**
     * Moves the shared archive memory to the picked time, shows the loading state, updates the FAB
     * date, and loads that day's archive for this camera.
     */
    override fun onTimeSelected(millis: Long) {
        super.onTimeSelected(millis)
        val archive = renderers.archive
        val memory = archive.memory
        memory.timeMillis = millis
        archive.setState(ArchiveState.Loading)
        archive.binding.archiveFab.fabDateText.text = archive.formatDate(memory.timeMillis)
        val fragment = archive.fragment
        val time = memory.timeMillis
        val model = fragment.getCameraModel()
        val cameraId = fragment.getCameraId()
        (model as CameraModel).viewModel.archive.loadDay(time, cameraId)
    }

    /**
     * When the "camera" extra is missing or is not a CameraCommon, cameraState stays null until
     * onViewCreated or a camera update fills it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extra = ((requireActivity() as CameraDetailsHost) as CameraDetailsActivity).intent
            .getSerializableExtra("camera")
        val common = extra as? CameraCommon
        cameraState = if (common != null) com.bumptech.glide.d_2.T(common, false) else null
        ScreenTracker.track((requireActivity() as CameraDetailsHost) as CameraDetailsActivity, "CAMERA", "", "MOTOR")
    }

    override fun getStreamKind(): Int {
        return 1
    }

    /**
     * Each view is looked up through findRequiredView, so a layout missing any ID fails at once
     * with the resource name. The DownloadsViewModel lives in this fragment's own viewModelStore,
     * so the provider returns the existing instance when the view is recreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_camera_details, container, false)
        val archiveButton = findRequiredView<CyberixButtonPlain>(view, R.id.archiveButton)
        val archiveButtonDivider = findRequiredView<View>(view, R.id.archiveButtonDivider)
        val archiveContainer = findRequiredView<FrameLayout>(view, R.id.archiveContainer)
        val archiveEmpty = findRequiredView<LinearLayout>(view, R.id.archiveEmpty)
        val archiveEmptyFiltered = findRequiredView<LinearLayout>(view, R.id.archiveEmptyFiltered)
        val archiveError = findRequiredView<LinearLayout>(view, R.id.archiveError)
        val archiveFabView = findRequiredView<View>(view, R.id.archiveFab)
        findRequiredView<ImageView>(archiveFabView, R.id.archiveFilter)
        findRequiredView<ImageView>(archiveFabView, R.id.fabCalendarIcon)
        val fabDateText = findRequiredView<TextView>(archiveFabView, R.id.fabDateText)
        val fabDivider = findRequiredView<View>(archiveFabView, R.id.fabDivider)
        val filterZone = findRequiredView<FrameLayout>(archiveFabView, R.id.filterZone)
        val archiveFab = ArchiveFabBinding(archiveFabView as ConstraintLayout, fabDateText, fabDivider, filterZone)
        val archiveList = findRequiredView<RecyclerView>(view, R.id.archiveList)
        val archiveLoading = findRequiredView<CyberixSpinner>(view, R.id.archiveLoading)
        val archiveRetryButton = findRequiredView<CyberixButton>(view, R.id.archiveRetryButton)
        val cacheMode = findRequiredView<TextView>(view, R.id.cacheMode)
        val cameraStubButton = findRequiredView<CyberixButton>(view, R.id.cameraStubButton)
        val cameraStubLayout = findRequiredView<LinearLayout>(view, R.id.cameraStubLayout)
        val cameraStubSummary = findRequiredView<TextView>(view, R.id.cameraStubSummary)
        val cardView = findRequiredView<CardView>(view, R.id.cardView)
        val controlBar = findRequiredView<LinearLayout>(view, R.id.controlBar)
        val exoplayerView = findRequiredView<PlayerView>(view, R.id.exoplayerView)
        val favoriteCameraButton = findRequiredView<CyberixIconButton>(view, R.id.favoriteCameraButton)
        val fullscreenButton = findRequiredView<CyberixIconButton>(view, R.id.fullscreenButton)
        val layoutMotionCamera2 =
            LayoutMotionCamera2Binding.bind(findRequiredView<View>(view, R.id.layout_motion_camera2))
        val loadProgressBar = findRequiredView<CyberixSpinner>(view, R.id.loadProgressBar)
        val motionContainer = findRequiredView<FrameLayout>(view, R.id.motionContainer)
        val patrolProgressButton = findRequiredView<CyberixButton>(view, R.id.patrolProgressButton)
        val patrolSetupStage = findRequiredView<TextView>(view, R.id.patrolSetupStage)
        val patrolSetupTitle = findRequiredView<TextView>(view, R.id.patrolSetupTitle)
        val qualityButton = findRequiredView<CyberixIconButton>(view, R.id.qualityButton)
        val screenshotButton = findRequiredView<CyberixIconButton>(view, R.id.screenshotButton)
        val tabButtonDivider = findRequiredView<View>(view, R.id.tabButtonDivider)
        val tabsLayout = findRequiredView<CyberixTabLayout>(view, R.id.tabsLayout)
        val timeLeftContainer = TimeLeftBinding.bind(findRequiredView<View>(view, R.id.timeLeftContainer))
        val toolbarView = findRequiredView<View>(view, R.id.toolbar)
        val action = findRequiredView<CyberixIconButton>(toolbarView, R.id.action)
        val backButton = findRequiredView<CyberixIconButton>(toolbarView, R.id.back_button)
        val eventsHubButton = findRequiredView<CyberixIconButton>(toolbarView, R.id.eventsHubButton)
        val tariffButton = findRequiredView<CyberixTariffButton>(toolbarView, R.id.tariffButton)
        val title = findRequiredView<TextView>(toolbarView, R.id.title)
        val toolbar = CameraDetailsToolbarBinding(toolbarView as LinearLayout, action, backButton, eventsHubButton, tariffButton, title)
        val topGradient = findRequiredView<View>(view, R.id.topGradient)
        val volumeButton = findRequiredView<CyberixIconButton>(view, R.id.volumeButton)
        val webrtcView = findRequiredView<VideoTextureViewRenderer>(view, R.id.webrtcView)
        binding = FragmentCameraDetailsBinding(
            view as ConstraintLayout,
            archiveButton,
            archiveButtonDivider,
            archiveContainer,
            archiveEmpty,
            archiveEmptyFiltered,
            archiveError,
            archiveFab,
            archiveList,
            archiveLoading,
            archiveRetryButton,
            cacheMode,
            cameraStubButton,
            cameraStubLayout,
            cameraStubSummary,
            cardView,
            controlBar,
            exoplayerView,
            favoriteCameraButton,
            fullscreenButton,
            layoutMotionCamera2,
            loadProgressBar,
            motionContainer,
            patrolProgressButton,
            patrolSetupStage,
            patrolSetupTitle,
            qualityButton,
            screenshotButton,
            tabButtonDivider,
            tabsLayout,
            timeLeftContainer,
            toolbar,
            topGradient,
            volumeButton,
            webrtcView,
        )
        // Must be created before CameraRenderers and before any call that reads
        // stubRenderer.state.
        stubRenderer = StubRenderer(binding, this)
        val host = requireActivity() as CameraDetailsHost
        val activity = host as CameraDetailsActivity
        val memory = archiveMemory
        val factory = SimpleViewModelFactory { DownloadsViewModel(activity) }
        val downloadsViewModel = ViewModelProvider(viewModelStore, factory, defaultViewModelCreationExtras)[
            DownloadsViewModel::class,
        ]
        renderers = CameraRenderers(
            this,
            binding,
            memory,
            downloadsViewModel,
            activity.tariffViewModel,
            this,
            this,
            this,
            this,
        )
        return binding.root
    }

    /**
     * Releases whichever player the active renderer uses, but only if onViewCreated already
     * created a stream controller. The stub state is saved to lastStubState and reset to idle, so
     * onViewCreated can restore it for the next view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Timber.i("onDestroyView")
        renderers.downloads.release()
        if (streamController != null) {
            requireActivity() as CameraDetailsHost
            if (isRendererActive()) {
                getStreamController().releaseWebrtc()
            } else {
                getStreamController().releasePlayer()
            }
        }
        activePopup?.dismiss()
        lastStubState = stubRenderer.state
        stubRenderer.state = StubState.CAMERA_IDLE
    }

    /**
     * The archive button stays disabled until bindCamera recomputes it. The back callback asks for
     * confirmation while patrol setup is active. An OpenArchive link makes the fragment navigate
     * to the archive once and return before any live stream starts.
     */
    override fun onResume() {
        super.onResume()
        binding.archiveButton.isEnabled = false
        val window = requireActivity().window
        val background: Int? = R.color.bg
        applySystemBarColors(window, background, background, true)
        // Posted so isLive only becomes true after the view has been through a layout pass.
        binding.root.post { isLive = true }
        if (backCallback == null) {
            backCallback = object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (renderers.patrolSetup.isActive) {
                        confirmQuitPatrol { requireActivity().finish() }
                    } else {
                        requireActivity().finish()
                    }
                }
            }
        }
        val dispatcher = requireActivity().onBackPressedDispatcher
        dispatcher.addCallback(backCallback!!)
        val action = launchArgs.action
        val openArchive = action as? OpenArchive
        if (!hasRestoredState && (if (openArchive != null) openArchive.link else "").length > 0) {
            hasRestoredState = true
            openArchiveFromArgs(false)
            return
        }
        val model = getCameraModel() as CameraModel
        val cameraId = getCameraId()
        val viewModel = model.viewModel
        // Gives the view model a placeholder camera carrying only the id, so code that expects a
        // camera object has one before the real data arrives.
        if (viewModel.camera == null) {
            val builder = CameraCommon().Builder()
            builder.setId(cameraId)
            viewModel.camera = builder.build()
        }
        startLiveStream()
        // An empty camera id skips the archive load.
        if (getCameraId().length > 0) {
            (getCameraModel() as CameraModel).loadArchive(archiveMemory.timeMillis, getCameraId())
        }
        // A launch OpenScreen action is handled once. A screen name that matches no CameraScreen
        // entry opens DVR.
        var openScreen = launchArgs.action as? OpenScreen
        if (openScreen != null) {
            if (hasRestoredState) {
                openScreen = null
            }
            if (openScreen != null) {
                hasRestoredState = true
                val name = openScreen.screen
                val screen = CameraScreen.entries.firstOrNull { it.name == name }
                openScreen(screen ?: CameraScreen.DVR)
            }
        }
        // Banners are requested only when the tariff renderer is enabled. onViewCreated subscribes
        // to their results under the same condition.
        if (renderers.tariff.isEnabled()) {
            val tariffCameraId = getCameraId()
            val tariff = renderers.tariff
            tariff.source.viewModel.loadBanners(DisplayLocation.CAMERA, tariffCameraId)
            return
        }
    }

    /**
     * The snackbar is anchored above the archive FAB when the FAB is visible. Otherwise it has no
     * anchor, and the last argument is true in exactly that case.
     */
    override fun onScreenshotSaved() {
        if (::binding.isInitialized && binding.root.isAttachedToWindow) {
            var anchor: View? = binding.archiveFab.root
            if (!anchor!!.isShown) {
                anchor = null
            }
            val root = binding.root
            val message = getString(R.string.feature_camera_screenshot_saved_snackbar)
            val handle = Snackbars.make(
                root,
                message,
                -1,
                ResourcesCompat.getDrawable(resources, R.drawable.ic_symbol_circle_check, null),
                SnackbarOrientation.HORIZONTAL,
                null,
                SnackbarMargins(0, 0, 0, 6),
                SnackbarGravity.BOTTOM,
                anchor,
                anchor == null,
            )
            handle.show()
            snackbar = handle
        }
    }

    /**
     * The back callback is removed so a paused fragment no longer intercepts back presses. Pending
     * auto-hide is cancelled, the stream is stopped, and any push-to-talk recording is cut off.
     */
    override fun onPause() {
        super.onPause()
        val callback = backCallback
        if (callback != null) {
            callback.remove()
            backCallback = null
        }
        isLive = false
        binding.root.removeCallbacks(hideControlsRunnable)
        getStreamController().stop()
        onVoiceTouchCancelled()
    }

    /**
     * The order here matters. Saved state and cached camera data are restored first, and the
     * StreamController is created before anything calls getStreamController. Next come listeners,
     * the archive list, observers, the downloads subscription and connectivity. Finally the stub
     * is restored and, if state exists, bindCamera runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = activity
        if (activity != null) {
            val window = activity.window
            if (window != null) {
                WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
            }
        }
        Timber.d("onViewCreated")
        if (savedInstanceState != null) {
            hasRestoredState = true
        }
        val patrolSetup = renderers.patrolSetup
        val patrolHost = patrolSetup.fragment
        patrolHost.activity?.supportFragmentManager?.setFragmentResultListener(
            "request_key_start_patrol_setup",
            patrolHost.viewLifecycleOwner,
        ) { _, result -> patrolSetup.onSetupResult(result) }
        // Reuses camera data the view model already holds, so a recreated view can bind
        // immediately without waiting for the refresh below.
        val cached = (getCameraModel() as CameraModel).viewModel.cameraData.value as StateData?
        val restored: CameraUiState? = if (cached != null) CameraModel.toUiState(cached).second else null
        if (restored != null) {
            cameraState = restored
        }
        val viewFactory = PlayerViewFactory(this)
        val downloadTracker =
            ((requireActivity() as CameraDetailsHost) as CameraDetailsActivity).getDetailsViewModel().archive.downloadTracker
        val settings = getStreamSettings()
        // Stored in the base-class field that onDestroyView checks for null before releasing the
        // player.
        streamController = StreamController(viewFactory, downloadTracker, settings)
        val controller = getStreamController()
        val cameraId = getCameraId()
        controller.cameraId = cameraId
        if (isRendererActive()) {
            setupWebrtc()
        } else {
            val playerController = getStreamController()
            requireActivity() as CameraDetailsHost
            playerController.initPlayer(this, PlaybackOptions(6))
        }
        // Disabled until setupVoiceRecorder finds the camera available.
        binding.layoutMotionCamera2.voiceRecorder.isEnabled = false
        binding.layoutMotionCamera2.voiceTouchArea.onTouchCancel = ::onVoiceTouchCancelled
        binding.toolbar.backButton.setOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        val cameraTitle = requireActivity().intent.getStringExtra("camera_title")
        binding.toolbar.title.text = cameraTitle ?: ""
        binding.timeLeftContainer.root.setOnClickListener { openScreen(CameraScreen.DVR) }
        binding.layoutMotionCamera2.actionButton.setOnClickListener { openScreen(CameraScreen.BASIC) }
        // Assumes the layout declares its tabs in the same order as CameraTab.entries. Entries
        // beyond the tab count get no tab.
        CameraTab.entries.forEachIndexed { index, tab ->
            val tabItem = binding.tabsLayout.getTabAt(index)
            if (tabItem != null) {
                tabItem.tag = tab
            }
        }

        val archive = renderers.archive
        archive.archiveAdapter = ArchiveAdapter(
            archive::openArchivePlayerAt,
            { cell -> archive.onArchiveDownload(cell) },
            { cell -> archive.onArchiveShare(cell) },
            archive.downloads::onArchiveCancelDownload,
        )
        val archiveBinding = archive.binding
        val archiveList = archiveBinding.archiveList
        val archiveHost = archive.hostFragment
        archiveList.layoutManager = LinearLayoutManager(archiveHost.requireContext())
        val list = archiveBinding.archiveList
        list.adapter = archive.archiveAdapter
        list.addItemDecoration(ArchiveItemDecoration(archive.archiveAdapter!!))
        // Item animations are turned off for the archive list.
        list.itemAnimator = null
        archiveHost.childFragmentManager.setFragmentResultListener(
            "request_key_archive_filter",
            archiveHost.viewLifecycleOwner,
        ) { _, result -> archive.onFilterResult(result) }

        val archiveFabRenderer = renderers.archive
        val fabBinding = archiveFabRenderer.binding
        fabBinding.archiveFab.fabDateText.text = archiveFabRenderer.formatDate(archiveFabRenderer.memory.timeMillis)
        val fab = fabBinding.archiveFab
        fab.root.setOnClickListener { archiveFabRenderer.openCalendar() }
        fab.filterZone.setOnClickListener { archiveFabRenderer.openFilter() }

        (getCameraModel() as CameraModel).viewModel.cameraData.refresh()
        (getCameraModel() as CameraModel).cameraUpdates().observe(viewLifecycleOwner, ::handleCamera)

        val allRenderers = renderers
        val owner = viewLifecycleOwner
        val renderCameraId = getCameraId()
        val model = getCameraModel()
        val downloads = allRenderers.downloads
        // Skipped for an empty camera id. Events are filtered to this camera and delivered on the
        // main thread, and stream errors are swallowed by the empty error handler. With no client,
        // an empty observable is used, which completes at once.
        if (renderCameraId.length > 0) {
            val downloadsViewModel = downloads.holder.viewModel
            val disposables = downloadsViewModel.disposables
            // Skips resubscribing while events for the same camera are still being observed
            val alreadySubscribed = downloadsViewModel.cameraId == renderCameraId &&
                !disposables.isDisposed && disposables.size() > 0
            // Clearing the old subscription and progress first means events and progress from a
            // previous camera cannot reach this screen.
            if (!alreadySubscribed) {
                downloadsViewModel.cameraId = renderCameraId
                downloadsViewModel.disposables.clear()
                downloadsViewModel.progress.clear()
                val client = downloadsViewModel.clientProvider()
                val source = if (client != null) client.downloadEvents.hide() else Observable.empty()
                val disposable = source
                    .filter { it.cameraId == renderCameraId }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ downloadsViewModel.onDownloadEvent(it) }, { })
                downloadsViewModel.disposables.add(disposable)
            }
        }
        downloads.holder.viewModel.progressData.observe(owner) { downloads.onProgress(it) }
        downloads.holder.viewModel.errors.observe(owner) { downloads.onError(it) }
        val cameraModel = model as CameraModel
        cameraModel.viewModel.archive.archiveDays.observe(owner, allRenderers.archive::handleArchiveDays)
        cameraModel.viewModel.archive.archiveData.observe(owner, allRenderers.archive::handleArchiveData)
        val tariff = allRenderers.tariff
        if (tariff.isEnabled()) {
            tariff.source.viewModel.banners.observe(owner, tariff::handleBanners)
        }

        tabsViewModel.events.observe(viewLifecycleOwner) { updateTopButtons() }
        (getCameraModel() as CameraModel).viewModel.archive.screenshotEvents.observe(viewLifecycleOwner) {
            onScreenshotSaved()
        }
        (getCameraModel() as CameraModel).viewModel.archive.liveEvents.observe(viewLifecycleOwner) {
            startLiveStream()
        }
        val monitor = ((requireActivity() as CameraDetailsHost) as CameraDetailsActivity).connectivityMonitor
        val lifecycleOwner = viewLifecycleOwner
        val listener = viewStateListener
        // The observer is tied to the view lifecycle, so connectivity callbacks stop when the view
        // is destroyed.
        val wrapped = ConnectivityListener(listener)
        lifecycleOwner.lifecycle.addObserver(MonitorObserver(monitor, wrapped))
        requireActivity() as CameraDetailsHost
        binding.archiveButton.setOnClickListener { openArchive("", true) }
        updateTopButtons()
        binding.toolbar.action.setIconResource(R.drawable.ic_system_gear)
        binding.toolbar.eventsHubButton.setIconResource(R.drawable.ic_communication_bell)
        binding.toolbar.action.visibility = View.VISIBLE
        binding.toolbar.eventsHubButton.visibility = View.VISIBLE
        binding.toolbar.action.alpha = 1.0f
        binding.toolbar.action.setOnClickListener { openScreen(CameraScreen.BASIC) }
        binding.toolbar.eventsHubButton.setOnClickListener { openScreen(CameraScreen.DVR) }
        binding.volumeButton.setOnClickListener { getStreamController().toggleSound() }
        binding.fullscreenButton.setOnClickListener {
            // The fullscreen button only forces landscape orientation. Any change in layout
            // follows from the activity reacting to the new orientation.
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        updateControlBar()
        // A saved DISCONNECTED or OFF stub is downgraded to IDLE when the camera is now online and
        // enabled. Otherwise the camera's current status wins. For example, a saved CAMERA_OFF
        // with the camera now offline shows CAMERA_DISCONNECTED.
        val state = cameraState
        if (state != null) {
            var stub = lastStubState
            val online = isCameraOnline()
            val enabled = isCameraEnabled()
            val current = if (!online) {
                StubState.CAMERA_DISCONNECTED
            } else if (!enabled) {
                StubState.CAMERA_OFF
            } else {
                null
            }
            if (current == null) {
                when (stub) {
                    StubState.CAMERA_DISCONNECTED, StubState.CAMERA_OFF -> stub = StubState.CAMERA_IDLE
                    else -> {}
                }
            } else {
                stub = current
            }
            if (stub != null) {
                stubRenderer.show(stub)
            }
            bindCamera(state)
        }
    }

    /**
     * Updates that do not yield a UI state are ignored, which keeps the previous state and
     * bindings.
     */
    private fun handleCamera(data: StateData<*>) {
        val uiState: CameraUiState = CameraModel.toUiState(data).second ?: return
        cameraState = uiState
        bindCamera(uiState)
    }

    /**
     * Passes the success flag from the model straight to the caller.
     */
    fun setCameraParam(key: String?, value: String, callback: (Boolean) -> Unit) {
        val model = getCameraModel()
        (model as CameraModel).setParam(key, value) { success -> callback(success) }
    }

    /**
     * Does nothing unless controls are shown. When not live, any pending hide is cancelled and a
     * new one is scheduled 3000 ms later, so repeated taps push the timer back. When live,
     * controls are hidden immediately.
     */
    fun scheduleHideControls() {
        if (!isControlsShown) {
            return
        }
        if (!isLive) {
            val root = binding.root
            root.removeCallbacks(hideControlsRunnable)
            binding.root.postDelayed(hideControlsRunnable, 3000L)
            return
        }
        hideControls()
    }

    /**
     * The dialog is kept in confirmDialog even when it is not shown. It appears only while the
     * fragment is not stopped and is in the foreground, and onQuit runs only on confirm.
     */
    fun confirmQuitPatrol(onQuit: () -> Unit) {
        val onConfirm = { onQuit() }
        val context = requireContext()
        val title = getString(R.string.confirm_quit_patrol)
        val description = getString(R.string.confirm_quit_patrol_desc)
        val cancel = getString(R.string.cancel)
        val quit = getString(R.string.quit)
        val dialog = ConfirmDialog(context, title, description, cancel, quit)
        dialog.setRightClickListener { onConfirm() }
        confirmDialog = dialog
        if (!isStopped() && isInForeground()) {
            confirmDialog!!.showDualButtons()
        }
    }

    /**
     * Clears the shown flag and any pending hide. When live, the camera view fades out and the
     * control bar is then updated. Otherwise the archive controls event is reset to null.
     */
    fun hideControls() {
        if (!isControlsShown) {
            return
        }
        isControlsShown = false
        binding.root.removeCallbacks(hideControlsRunnable)
        if (isLive) {
            fadeOut(getCameraView()) { updateControlBar() }
            return
        }
        (getCameraModel() as CameraModel).viewModel.archive.controlsEvents.value = null
    }

    /**
     * Null while no camera state is loaded.
     */
    fun getPatrolState(): PatrolState? {
        val state = cameraState
        if (state != null) {
            return state.patrol
        }
        return null
    }

    /**
     * Every call reads the model from the host activity, so it must not be called while the
     * fragment is detached.
     */
    fun getCameraModel(): CameraDetailsModel {
        return ((requireActivity() as CameraDetailsHost) as CameraDetailsActivity).cameraModel as CameraDetailsModel
    }

    fun isPatrolSetupActive(): Boolean {
        return renderers.patrolSetup.isActive
    }

    /**
     * Reads the current settings on each call instead of keeping a copy.
     */
    fun getStreamSettings(): StreamSettings {
        requireActivity() as CameraDetailsHost
        return StreamSettings.current()
    }

    /**
     * Always animates the control bar toward hidden, whatever the camera state.
     */
    fun updateControlBar() {
        ViewAnimations.animateVisibility(binding.controlBar, false) { }
    }

    /**
     * Always shows CAMERA_OFF, and posts the change to the UI thread so callers on other threads
     * can use it.
     */
    fun updateStubOnUiThread() {
        requireActivity().runOnUiThread { stubRenderer.show(StubState.CAMERA_OFF) }
    }

    /**
     * The listener is detached while visibility is adjusted and reattached before any select()
     * call, so only the final selection reaches it. For example, WebRTC with two-way audio but no
     * joystick gives visible tabs {MICROPHONE} with MICROPHONE as the default. The tab bar is
     * hidden because it appears only when both CONTROL and MICROPHONE are available.
     */
    fun setupTabs(state: CameraUiState) {
        val tabsLayout: TabLayout = binding.tabsLayout
        tabsLayout.removeOnTabSelectedListener(tabSelectedListener)
        requireActivity() as CameraDetailsHost
        val controller = joystick
        val showControl = controller != null && controller.isAvailable()
        val status = state.status
        val showMicrophone = isRendererActive() && status.hasTwoWayAudio
        requireActivity() as CameraDetailsHost
        val visibleTabs = buildSet {
            if (showControl) {
                add(CameraTab.CONTROL)
            }
            if (showMicrophone) {
                add(CameraTab.MICROPHONE)
            }
        }
        val defaultTab = if (showControl) {
            CameraTab.CONTROL
        } else if (showMicrophone) {
            CameraTab.MICROPHONE
        } else {
            CameraTab.ARCHIVE
        }
        // ARCHIVE is never added to visibleTabs, so its tab view is always hidden and ARCHIVE is
        // only reachable as the fallback default.
        val showTabs = showControl && showMicrophone
        for (tab in CameraTab.entries) {
            val tabItem = findTab(tab)
            val view = if (tabItem != null) getTabView(binding.tabsLayout, tabItem.position) else null
            if (view != null) {
                view.visibility = if (visibleTabs.contains(tab)) View.VISIBLE else View.GONE
            }
        }
        val controlTab = CameraTab.CONTROL
        if (visibleTabs.contains(controlTab)) {
            val tabItem = findTab(controlTab)
            if (tabItem != null) {
                val icon = if (state.camera.common.isPatrolCapable()) {
                    R.drawable.ic_arrow_chevron_arrows_expand_patrol
                } else {
                    R.drawable.ic_arrow_chevron_arrows_expand
                }
                tabItem.setIcon(icon)
            }
            // The joystick counts as online only while the stub renderer is in the CAMERA_ONLINE
            // state.
            joystick?.setOnline(stubRenderer.state == StubState.CAMERA_ONLINE)
        }
        tabsLayout.addOnTabSelectedListener(tabSelectedListener)
        // On the first call, the default tab is selected only if its view is visible. If it is
        // not, no tab is selected here.
        if (!isTabsInitialized) {
            isTabsInitialized = true
            val tabCount = tabsLayout.tabCount
            for (i in 0 until tabCount) {
                val tab = tabsLayout.getTabAt(i)
                val view = getTabView(tabsLayout, i)
                if (tab?.tag === defaultTab && view != null && view.visibility == View.VISIBLE) {
                    val alreadySelected = tabsLayout.selectedTabPosition == i
                    tab.select()
                    // select() does not notify the listener for the already selected tab
                    if (alreadySelected) {
                        tabSelectedListener.onTabSelected(tab)
                    }
                    break
                }
            }
        } else {
            // On later calls, the last picked tab is restored if its view is still visible.
            // Otherwise the first visible tab is selected.
            val previous = lastTab
            val previousTab = if (previous != null) findTab(previous) else null
            var reselected = false
            if (previousTab != null) {
                val tag = previousTab.tag as CameraTab?
                if (tag != null) {
                    val tagTab = findTab(tag)
                    val view = if (tagTab != null) getTabView(binding.tabsLayout, tagTab.position) else null
                    if (view != null && view.visibility == View.VISIBLE) {
                        val alreadySelected = binding.tabsLayout.selectedTabPosition == previousTab.position
                        previousTab.select()
                        // select() does not notify the listener for the already selected tab
                        if (alreadySelected) {
                            tabSelectedListener.onTabSelected(previousTab)
                        }
                        reselected = true
                    }
                }
            }
            if (!reselected) {
                val tabCount = binding.tabsLayout.tabCount
                for (i in 0 until tabCount) {
                    val tab = binding.tabsLayout.getTabAt(i)
                    if (tab != null) {
                        val view = getTabView(binding.tabsLayout, i)
                        if (view != null && view.visibility == View.VISIBLE) {
                            tab.select()
                            break
                        }
                    }
                }
            }
        }
        binding.tabsLayout.visibility =
            if (showTabs && !renderers.patrolSetup.isActive) View.VISIBLE else View.GONE
        // When the tab bar is hidden and patrol setup is not running, the archive panel and FAB
        // are hidden too, so they cannot stay up without a tab to leave them.
        if (!showTabs && !renderers.patrolSetup.isActive) {
            requireActivity() as CameraDetailsHost
            binding.archiveContainer.visibility = View.GONE
            binding.archiveFab.root.visibility = View.GONE
        }
        val tabCount = binding.tabsLayout.tabCount
        // Removes any click listener set on each tab view after the selection above.
        for (i in 0 until tabCount) {
            val view = getTabView(binding.tabsLayout, i)
            view?.setOnClickListener(null)
        }
    }

    fun isCameraAvailable(): Boolean {
        return isCameraEnabled() && isCameraOnline()
    }

    /**
     * Muted when either the "mic_on_off" or the "spk_on_off" parameter is "0". For example, mic
     * "1" with speaker "0" gives true. Missing parameters or a missing state give false.
     */
    fun isAudioMuted(): Boolean {
        val micParams = cameraState?.status?.params
        val mic = if (micParams != null) micParams["mic_on_off"] else null
        val speakerParams = cameraState?.status?.params
        val speaker = if (speakerParams != null) speakerParams["spk_on_off"] else null
        return mic == "0" || speaker == "0"
    }

    fun isCameraEnabled(): Boolean {
        val status = cameraState?.status
        return status != null && status.isEnabled
    }

    companion object {
        @JvmStatic
        fun getTabView(layout: TabLayout, index: Int): View? {
            val group = layout.getChildAt(0) as? ViewGroup
            if (group != null) {
                return group.getChildAt(index)
            }
            return null
        }

        /**
         * Throws NullPointerException naming the missing resource, so a layout mismatch shows up
         * at inflation time instead of failing later on a null view.
         */
        private fun <T : View> findRequiredView(parent: View, id: Int): T {
            return ViewBindings.findChildViewById<T>(parent, id)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + parent.resources.getResourceName(id),
                )
        }
    }
}
