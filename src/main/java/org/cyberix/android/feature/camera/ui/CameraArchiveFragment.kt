/*
 * Plays a camera's recorded archive, and can switch it to live, in one of two views: a WebRTC
 * texture renderer or a Media3 PlayerView. onCreateView inflates the layout, checks that every required child
 * view exists, builds the binding and creates the timeline panel. onViewCreated then builds the player
 * manager, the zoom controller, the timeline controller and the ScreenBinding, turns the launch
 * link or start time into a start position, asks the view model to load the camera and subscribes
 * to its LiveData. onStart and onStop start and stop the reconnect runnable, the back-press callback and
 * playback, and onDestroyView releases the players. Most lateinit fields are set in onCreateView and onViewCreated, so later
 * callbacks assume those two have already run.
 */
package org.cyberix.android.feature.camera.ui

import messages.SnackbarFactory
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.media3.ui.PlayerView
import androidx.viewbinding.ViewBindings
import ob.animateVisibility
import org.cyberix.android.app.smart_home_services.databinding.LayoutMotionCamera2Binding as MotionCameraBinding
import app.ui.binding.ScreenBinding
import args.PlaybackArgs
import app.lambda.BackPressCallback
import callbacks.MethodReference
import data.CameraLoadState
import data.LoadStatus
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins
import app.ui.widgets.TwoButtonDialog
import app.model.timing.provideHolder
import androidx.transition.TransitionInflater
import app.webrtc.PlayerEventHandler
import app.session.ObserverAdapter
import timber.log.Timber
import app.camera3.ControlsBinder
import listeners.LifecycleBinding
import listeners.TimeChangedListener
import app.chat.TouchHandler as ZoomTouchListener
import logging.maskUrl
import app.camera2.ArchiveRange as ArchiveSegment
import app.camera2.ArchiveEventRecord
import app.camera2.ArchivePeerReconnectState
import com.bumptech.glide.d_2
import org.cyberix.android.core.model.StateData
import app.camera2.LoadedCamera
import app.camera2.StartPoint
import app.camera2.StreamKind
import app.ui.ViewLayoutListener as LayoutReadyListener
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import org.cyberix.android.webrtcapi.VideoTextureViewRenderer
import overlay.ZoomOverlay
import panel.TimelinePanel
import androidx.core.view.WindowCompat
import range.archiveEndTime
import binding.CameraArchiveBinding
import app.targetcache.AppHelpers.Companion.resolveSource as resolveStartPoint
import app.camera3.ArchiveClickListener
import stream.ArchiveErrorObserver
import stream.ArchiveFragmentAction
import stream.ArchiveMethodReference
import stream.ArchivePlayerListener
import stream.ArchiveRunnable
import camera.CameraModel as ArchiveViewModel
import app.camera3.CursorErrorType as CameraControllerErrorCode
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity as CameraHost
import app.camera3.CameraMode
import app.camera3.CameraStreamFragment
import app.camera3.ExoPlayerCallback
import app.camera3.PlayerManager
import app.camera3.RulerCallbackAction as TimelineCallback
import app.camera3.TaggedValue as TimelineListener
import app.camera3.ArchiveClickRunnable as TimelineRunnable
import app.camera3.GestureDetectorFactory as ZoomInitializer
import app.camera3.PinchZoomListener as ZoomLayout
import app.camera3.DelayedRunnable as ZoomRunnable
import time.timeOfDay
import time.toLocalTime
import time.toServerTime
import org.cyberix.android.app.smart_home_services.databinding.TimeLeftBinding
import url.queryLong
import viewmodel.ArchiveEventsListener
import camera.CameraModel as ArchiveViewModelImpl
import app.dispatch2.ConnectionController
import java.util.Date
import systemui.ImmersiveHelper

/**
 * Most fields are lateinit and are assigned in onCreateView or onViewCreated. Reading one before that throws
 * UninitializedPropertyAccessException, which is why onDestroy checks mainHandler before using it.
 */
class CameraArchiveFragment : CameraStreamFragment() {

    /**
     * Read by updatePlayState: a null camera counts as having no quality switch, so the quality
     * button stays hidden.
     */
    var loadedCamera: LoadedCamera? = null
    /**
     * onViewCreated resets this to false and sets it to true only when WebRTC mode sets up its view there. onStart
     * and startLiveStream check it.
     */
    var isPlayerReady = false
    /**
     * Assigned in onCreateView only after every required child view has been found.
     */
    lateinit var binding: CameraArchiveBinding
    /**
     * Built in onViewCreated. It supplies the link state, playback, timeline and time state that the start
     * and load methods read.
     */
    lateinit var cameraController: ScreenBinding
    /**
     * Built in onViewCreated around zoomTargetView(). linkReady and onConfigurationChanged point it at a new
     * view when the renderer changes.
     */
    lateinit var playerZoomer: ConnectionController
    /**
     * Created in onCreateView right after the binding. onDestroyView cancels and clears its animator.
     */
    lateinit var timelinePanel: TimelinePanel
    /**
     * Whether the timeline is slid out; TimelinePanel sets it, and the toggle button flips it.
     */
    var isCollapsedFlag = false
    /**
     * Wraps mainHandler. onStart posts its reconnectRunnable, and onStop removes that runnable and cancels
     * the holder.
     */
    lateinit var archivePeer: ArchivePeerCheck
    var isArchiveStarted = false
    /**
     * Created in onViewCreated from requireActivity()'s mainLooper, and shared with archivePeer and cameraController.
     */
    lateinit var mainHandler: Handler
    /**
     * Nothing is computed until the first launchArgs() call.
     */
    val argsLazy = lazy(ArchiveFragmentAction(this, 3))
    /**
     * Copied from the launch args in onViewCreated. Together with startTime it is passed to
     * resolveStartPoint, which picks where playback begins.
     */
    var link: String = ""
    var startTime: String = ""
    /**
     * Passed to ArchiveEventsListener in onViewCreated. The PlayerManager gets its own separate
     * ArchivePlayerListener instead.
     */
    val playerListener = ArchivePlayerListener(this)
    /**
     * Handed over through requireActivity().onBackPressedDispatcher in onStart, and its e() is called in onStop.
     */
    val backPressCallback = BackPressCallback(9, this)

    /**
     * Cancels archivePeer, hides errors, stops current WebRTC playback and shows the spinner, then
     * reconfigures the existing webRtcSession and starts its signaling. When webRtcSession is
     * null, no signaling is started.
     */
    fun startArchiveWebRtc() {
        Timber.i("startArchiveWebRtc")
        archivePeer.cancel()
        hideErrors()
        playerManager().disposePeerConnection()
        showProgressIndicator()
        hideLiveControls()
        val manager = playerManager()
        val cameraId = getCameraId()
        // Both window bounds stay in server time here, while startCloudArchiveWebRtc converts its
        // bounds with toLocalTime.
        val state = cameraController.state
        val startTimeMs = state.serverTime
        val endTimeMs = archiveEndTime(state)
        val playbackState = cameraController.playback.cache
        val archive = playbackState.buffer
        val position = playbackState.serverTime
        // Start from the beginning of the archive segment that covers the current position, if any
        val initialTime: Long? = if (archive.owner.selectAt(position)) {
            // The cast and the !! require currentRange to hold an ArchiveSegment whenever selectAt
            // returns true; otherwise this line throws.
            val segment = archive.owner.currentRange as ArchiveSegment?
            segment!!.startTime
        } else {
            null
        }
        val serverLink = cameraController.playback.serverLink()
        Timber.d("startArchiveStreamWebRtc %s %s", startTimeMs, endTimeMs)
        val session = manager.webRtcSession
        if (session != null) {
            // The old peer and channel are torn down before the session fields are overwritten, so
            // signaling starts again with the new camera, window and link.
            session.resetPeer("start archive sd")
            session.closeChannel("start archive sd")
            session.cameraId = cameraId
            session.startTime = startTimeMs
            session.endTime = endTimeMs
            session.initialTime = initialTime
            session.serverLink = serverLink
            session.signaling.start(1, false)
        }
    }

    fun stopExoplayer() {
        val manager = playerManager()
        Timber.d("stopExoplayer")
        val exoPlayerManager = manager.exoPlayerHolder
        if (exoPlayerManager != null) {
            Timber.d("ExoPlayerManager stop")
            exoPlayerManager.exoPlayer.stop()
        }
    }

    /**
     * When isSessionTimeout is true, stops WebRTC and closes the listener's session; otherwise
     * resets the archive peer. Either way it then tells the link channel the stream is offline if
     * it was playing. Finally it shows a timeout dialogue for a timeout, or the exit dialogue
     * otherwise.
     */
    fun setPlayerVisible(isSessionTimeout: Boolean) {
        if (isSessionTimeout) {
            val manager = playerManager()
            // stop closes the peer and sends "release" over the session's signaling.
            manager.stop()
        } else {
            resetArchivePeer()
        }
        if (cameraController.state.isPlaying()) {
            val linkState = cameraController.linkState
            // A null channel skips the send.
            linkState.state.channel?.send("offline")
        }
        if (isSessionTimeout) {
            val onExit = ArchiveFragmentAction(this, 4)
            val onProceed = ArchiveFragmentAction(this, 5)
            // Both guards return after the stream has already been stopped above, so playback
            // stays stopped and no dialogue appears over the settings or the existing dialogue.
            if (isSettingsShown()) {
                Timber.w("showSessionTimeoutDialogue: do not show dialogue on top of the settings")
                return
            }
            if (isDialogShown()) {
                Timber.w("showSessionTimeoutDialogue: do not show dialogue on top of existing dialogue")
                return
            }
            Timber.d("showSessionTimeoutDialogue")
            val activity = requireActivity()
            val title = getString(R.string.stream_paused)
            val message = getString(R.string.camera_session_timeout)
            val exitText = getString(R.string.exit_string)
            val proceedText = getString(R.string.proceed)
            val timeoutDialog = TwoButtonDialog(activity, title, message, exitText, proceedText)
            // Exit and Proceed map to ArchiveFragmentAction variants 4 and 5, which were built
            // above.
            timeoutDialog.leftClickAction = { onExit() }
            timeoutDialog.rightClickAction = { onProceed() }
            dialog = timeoutDialog
            showDialog()
            return
        }
        // Every call that is not a timeout ends at the exit dialogue.
        showExitDialog(ArchiveFragmentAction(this, 6))
    }

    /**
     * Returns the view that shows frames in the current mode. The cast throws if the PlayerView's
     * videoSurfaceView is not a SurfaceView.
     */
    override fun renderView(): View {
        if (isWebRtcMode()) {
            return binding.webrtcView
        }
        return binding.exoplayerView.videoSurfaceView as SurfaceView
    }

    override fun onTimeSelected(time: Long) {
        super.onTimeSelected(time)
        // Runs after super so the controller's timeline seeks to the same chosen time.
        cameraController.timeline.seekTo(time)
    }

    override fun onStreamStopped() {
        // Clears the pending reconnect when in archive mode, then stops the peer.
        resetArchivePeer()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val context = requireContext()
        // The transition is inflated from R.transition.fade and set as the enter transition after super has run.
        enterTransition = TransitionInflater.from(context).inflateTransition(R.transition.fade)
    }

    /**
     * Looks up each required child in turn, setting missingId to the id being looked up just
     * before each lookup. The first null lookup breaks out of the block, and the
     * NullPointerException then names that exact resource.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_camera_archive, container, false)
        var missingId = R.id.archivePlayState
        // The do-while(false) runs at most once. break@bind jumps to the throw, while full success
        // returns from inside the block.
        bind@ do {
            val archivePlayState = ViewBindings.findChildViewById<ImageView>(view, R.id.archivePlayState) ?: break@bind
            missingId = R.id.bottomGradient
            val bottomGradient = ViewBindings.findChildViewById<View>(view, R.id.bottomGradient) ?: break@bind
            missingId = R.id.calendarButton
            val calendarButton = ViewBindings.findChildViewById<CyberixIconButton>(view, R.id.calendarButton) ?: break@bind
            missingId = R.id.controlBar
            val controlBar = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.controlBar) ?: break@bind
            missingId = R.id.exoplayerView
            val exoplayerView = ViewBindings.findChildViewById<PlayerView>(view, R.id.exoplayerView) ?: break@bind
            missingId = R.id.fullscreenButton
            val fullscreenButton = ViewBindings.findChildViewById<CyberixIconButton>(view, R.id.fullscreenButton) ?: break@bind
            missingId = R.id.layout_motion_camera2
            val motionCamera = ViewBindings.findChildViewById<View>(view, R.id.layout_motion_camera2) ?: break@bind
            MotionCameraBinding.bind(motionCamera)
            missingId = R.id.motionContainer
            val motionContainer = ViewBindings.findChildViewById<FrameLayout>(view, R.id.motionContainer) ?: break@bind
            missingId = R.id.overlay_trigger
            val overlayTrigger = ViewBindings.findChildViewById<View>(view, R.id.overlay_trigger) ?: break@bind
            missingId = R.id.playLive
            val playLive = ViewBindings.findChildViewById<CyberixIconButton>(view, R.id.playLive) ?: break@bind
            missingId = R.id.playNext
            val playNext = ViewBindings.findChildViewById<CyberixIconButton>(view, R.id.playNext) ?: break@bind
            missingId = R.id.playPause
            val playPause = ViewBindings.findChildViewById<CyberixIconButton>(view, R.id.playPause) ?: break@bind
            missingId = R.id.playPrevious
            val playPrevious = ViewBindings.findChildViewById<CyberixIconButton>(view, R.id.playPrevious) ?: break@bind
            missingId = R.id.playState
            val playState = ViewBindings.findChildViewById<TextView>(view, R.id.playState) ?: break@bind
            missingId = R.id.progressIndicator
            val progressIndicator = ViewBindings.findChildViewById<CyberixSpinner>(view, R.id.progressIndicator) ?: break@bind
            missingId = R.id.qualityButton
            val qualityButton = ViewBindings.findChildViewById<CyberixIconButton>(view, R.id.qualityButton) ?: break@bind
            missingId = R.id.screenshotButton
            val screenshotButton = ViewBindings.findChildViewById<CyberixIconButton>(view, R.id.screenshotButton) ?: break@bind
            missingId = R.id.timeLeftContainer
            val timeLeftView = ViewBindings.findChildViewById<View>(view, R.id.timeLeftContainer) ?: break@bind
            // The container is wrapped in TimeLeftBinding; later code reaches its inner toolbar.
            val timeLeftContainer = TimeLeftBinding.bind(timeLeftView)
            missingId = R.id.timeRuleView
            val timeRuleView = ViewBindings.findChildViewById<TimelineView>(view, R.id.timeRuleView) ?: break@bind
            missingId = R.id.timelineContainer
            val timelineContainer = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.timelineContainer) ?: break@bind
            missingId = R.id.timelineLiveContainer
            val timelineLiveContainer = ViewBindings.findChildViewById<FrameLayout>(view, R.id.timelineLiveContainer) ?: break@bind
            missingId = R.id.timelineToggleBackground
            val timelineToggleBackground = ViewBindings.findChildViewById<FrameLayout>(view, R.id.timelineToggleBackground) ?: break@bind
            missingId = R.id.timelineToggleButton
            val timelineToggleButton = ViewBindings.findChildViewById<CyberixIconButton>(view, R.id.timelineToggleButton) ?: break@bind
            missingId = R.id.timelineToggleCenterGuide
            // The guideline must exist, but nothing keeps a reference to it.
            if (ViewBindings.findChildViewById<Guideline>(view, R.id.timelineToggleCenterGuide) == null) break@bind
            missingId = R.id.topGradient
            val topGradient = ViewBindings.findChildViewById<View>(view, R.id.topGradient) ?: break@bind
            missingId = R.id.volumeButton
            val volumeButton = ViewBindings.findChildViewById<CyberixIconButton>(view, R.id.volumeButton) ?: break@bind
            missingId = R.id.webrtcView
            val webrtcView = ViewBindings.findChildViewById<VideoTextureViewRenderer>(view, R.id.webrtcView) ?: break@bind

            // Assumes the layout root is a ConstraintLayout; any other root type throws
            // ClassCastException.
            val root = view as ConstraintLayout
            val viewBinding = CameraArchiveBinding()
            viewBinding.root = root
            viewBinding.archivePlayState = archivePlayState
            viewBinding.bottomGradient = bottomGradient
            viewBinding.calendarButton = calendarButton
            viewBinding.controlBar = controlBar
            viewBinding.exoplayerView = exoplayerView
            viewBinding.fullscreenButton = fullscreenButton
            viewBinding.motionContainer = motionContainer
            viewBinding.overlayTrigger = overlayTrigger
            viewBinding.playLive = playLive
            viewBinding.playNext = playNext
            viewBinding.playPause = playPause
            viewBinding.playPrevious = playPrevious
            viewBinding.playState = playState
            viewBinding.progressIndicator = progressIndicator
            viewBinding.qualityButton = qualityButton
            viewBinding.screenshotButton = screenshotButton
            viewBinding.timeLeftContainer = timeLeftContainer
            viewBinding.timeRuleView = timeRuleView
            viewBinding.timelineContainer = timelineContainer
            viewBinding.timelineLiveContainer = timelineLiveContainer
            viewBinding.timelineToggleBackground = timelineToggleBackground
            viewBinding.timelineToggleButton = timelineToggleButton
            viewBinding.topGradient = topGradient
            viewBinding.volumeButton = volumeButton
            viewBinding.webrtcView = webrtcView
            binding = viewBinding

            // Takes the new binding directly, so the panel is ready before onViewCreated posts its layout
            // runnable.
            timelinePanel = TimelinePanel(this, viewBinding, this)

            return root
        } while (false)
        // getResourceName gives the fully qualified name, for example package:id/playNext, for the
        // message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun snackbarMargins(): SnackbarMargins {
        return app.helpers.MiscHelpers.snackbarMargins(requireView())
    }

    override fun onDestroy() {
        if (::mainHandler.isInitialized) {
            // A null token makes Handler remove every pending callback and message, so no queued
            // reconnect or layout work runs after this point.
            mainHandler.removeCallbacksAndMessages(null)
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val panel = timelinePanel
        // The animator is cancelled before it is dropped, so it stops running instead of just
        // losing its reference.
        panel.animator?.cancel()
        panel.animator = null
        val activity = activity
        if (activity != null) {
            val window = activity.window
            if (window != null) {
                val decorView = window.decorView
                // Light status bar icons again once the player screen goes (onViewCreated cleared them).
                WindowCompat.getInsetsController(window, decorView).isAppearanceLightStatusBars = true
            }
        }
        // Only runs when onViewCreated has created a player. The WebRTC side is released first, then the
        // manager as a whole.
        if (player != null) {
            requireActivity() as CameraHost
            if (isWebRtcMode()) {
                playerManager().releaseWebRtc()
            }
            playerManager().releaseExoplayer()
        }
    }

    override fun onStart() {
        super.onStart()
        val window = requireActivity().window
        ImmersiveHelper.applyImmersive(requireActivity(), false)
        // onStart and onStop form a pair: onStart registers the back-press callback and posts the reconnect
        // runnable, and onStop undoes both.
        requireActivity().onBackPressedDispatcher.addCallback(backPressCallback)
        val peer = archivePeer
        peer.handler.post(peer.reconnectRunnable)
        val pushLink = link
        val pushStartTime = startTime
        // When a link or start time gives a start point, onStart starts nothing itself.
        if (resolveStartPoint(pushLink, pushStartTime) == StartPoint.NONE) {
            val state = cameraController.state
            // A cloud archive without a position skips the start. For example, isCloudArchive true
            // with hasPosition false leaves playback idle, and so does a dialogue already being
            // shown.
            if ((!state.isCloudArchive || state.hasPosition()) && !isDialogShown()) {
                val cameraState = (liveViewModel() as ArchiveViewModelImpl).cameraState().value as CameraLoadState?
                if (!isPlayerReady && (cameraState == null || cameraState.isSuccess)) {
                    requireActivity() as CameraHost
                }
                startLiveStream()
                return
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Clears any forced orientation before the window and insets calls below.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        val window = requireActivity().window
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val contentView = window.decorView.findViewById<View>(android.R.id.content)
        val insetsController = WindowCompat.getInsetsController(window, contentView)
        insetsController.show(519)
        insetsController.systemBarsBehavior = 1
        // From here on onStop undoes what onStart and playback set up: the callback, the timeline, the
        // reconnect runnable and the player.
        backPressCallback.remove()
        val timeline = cameraController.timeline
        timeline.stop()
        timeline.release()
        val peer = archivePeer
        // The queued reconnect is removed before the holder is cancelled, so a pending reconnect
        // cannot run after the pause.
        peer.handler.removeCallbacks(peer.reconnectRunnable)
        peer.cancel()
        playerManager().pause()
    }

    /**
     * Wires the whole screen in dependency order. It creates the player manager, button listeners,
     * zoom controller, handler, archivePeer, timeline controller and cameraController, in that
     * order, because later pieces take earlier ones. It then applies the start position, requests
     * the camera and registers the observers.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val managerListener = ArchivePlayerListener(this)
        val session = (requireActivity() as CameraDetailsActivity).playerViewModel().streams.session
        requireActivity() as CameraHost
        val holder = provideHolder()
        // The player is built with a freshly created ArchivePlayerListener, not with the
        // playerListener field.
        player = PlayerManager(managerListener, session, holder)
        val manager = playerManager()
        manager.currentCameraId = getCameraId()
        val attachedManager = playerManager()
        requireActivity() as CameraHost
        attachedManager.initExoplayer(this, ExoPlayerCallback(requireContext()))
        isPlayerReady = false
        // Only WebRTC mode counts the player as ready at this point.
        if (isWebRtcMode()) {
            initWebRtcView()
            isPlayerReady = true
        }
        val screenshotButton = binding.screenshotButton
        requireActivity() as CameraHost
        screenshotButton.visibility = View.VISIBLE
        binding.screenshotButton.setOnClickListener(ArchiveClickListener(this, 6))
        binding.playPause.setOnClickListener(ArchiveClickListener(this, 7))
        hideLiveControls()
        binding.volumeButton.setOnClickListener(ArchiveClickListener(this, 8))
        binding.calendarButton.setOnClickListener(ArchiveClickListener(this, 9))
        binding.fullscreenButton.setOnClickListener(ArchiveClickListener(this, 10))
        binding.playNext.setOnClickListener(ArchiveClickListener(this, 0))
        binding.playPrevious.setOnClickListener(ArchiveClickListener(this, 1))
        binding.timelineToggleButton.setOnClickListener(ArchiveClickListener(this, 2))
        binding.playLive.setOnClickListener(ArchiveClickListener(this, 3))
        // Stays disabled until updatePlayState enables it for a non-live mode.
        binding.playLive.isEnabled = false
        binding.timeLeftContainer.toolbar.setOnClickListener(ArchiveClickListener(this, 4))
        // The time-left toolbar starts hidden; updateTimelineLayout shows it when
        // canShowTimeLeft() allows.
        animateVisibility(binding.timeLeftContainer.toolbar, false, {})

        val zoomBinding = binding
        val targetView = zoomTargetView()
        val onAspectToggle = ArchiveFragmentAction(this, 9)
        // The zoom controller is assembled around the current render view: an overlay for
        // callbacks, a layout helper, and lazy scale and gesture helpers that are built on first
        // use.
        val zoomer = ConnectionController()
        zoomer.view = targetView
        val zoomOverlay = ZoomOverlay()
        zoomOverlay.binding = zoomBinding
        zoomOverlay.callback = onAspectToggle
        zoomOverlay.enabled = true
        zoomer.callbacks = zoomOverlay
        val zoomView = zoomer.view
        val zoomLayout = ZoomLayout(zoomView)
        zoomer.layoutHelper = zoomLayout
        zoomer.scaleHelper = lazy(ZoomInitializer(zoomer, 0))
        val layoutView = zoomer.view
        // Apply the initial layout now if the view is already measured, otherwise after its next layout
        if (layoutView.isLaidOut && !layoutView.isLayoutRequested) {
            zoomLayout.updateBounds()
        } else {
            layoutView.addOnLayoutChangeListener(LayoutReadyListener(1, zoomer))
        }
        // The first listener only covers the initial layout, while this one follows every later
        // layout change.
        zoomer.view.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> zoomLayout.updateBounds() }
        // Touches on the overlay trigger, not on the player view, drive zoom gestures.
        zoomBinding.overlayTrigger.setOnTouchListener(ZoomTouchListener(1, zoomer))
        zoomer.gestureHelper = lazy(ZoomInitializer(zoomer, 1))
        playerZoomer = zoomer

        val mainLooper = requireActivity().mainLooper
        val handler = Handler(mainLooper)
        mainHandler = handler
        // Must exist before onStart posts its reconnectRunnable and before onDestroy or onStop touch it.
        archivePeer = ArchivePeerCheck(handler, this)
        val owner = viewLifecycleOwner
        val timelineView = binding.timeRuleView
        // A second ConnectionController used as the timeline's event hub. Its callbacks list
        // receives the TimelineListener, and layoutHelper and scaleHelper share one empty list.
        val timelineController = ConnectionController()
        timelineController.view = timelineView
        timelineController.callbacks = ArrayList<Any>()
        timelineController.layoutHelper = emptyList<Any>()
        timelineController.scaleHelper = timelineController.layoutHelper
        // Time changes, touch start and end, and live-start events from the timeline view all go
        // to timelineController.
        timelineView.onTimeChangedListener = TimeChangedListener(6, timelineController)
        timelineView.onTouchStart = TimelineCallback(timelineController, 0)
        timelineView.onTouchEnd = TimelineCallback(timelineController, 1)
        timelineView.onLiveStarted = TimelineCallback(timelineController, 2)
        val timelineListener = TimelineListener(0, this)
        @Suppress("UNCHECKED_CAST")
        (timelineController.callbacks as ArrayList<Any>).add(timelineListener)
        val controllerHandler = mainHandler
        requireActivity() as CameraHost
        val controllerHolder = provideHolder()
        val lifecycleAction = ControlsBinder(this, owner)
        // Built last among the controllers because it takes the timeline controller, the handler
        // and the holder created above.
        cameraController = ScreenBinding(this, timelineController, controllerHandler, controllerHolder, lifecycleAction)
        if (launchArgs().fromCloud) {
            val controller = cameraController
            val fromCloud = launchArgs().fromCloud
            val state = controller.state
            // For cloud launches serverTime is recomputed from localTime through timeOfDay and
            // toServerTime, and the state is flagged as a cloud archive.
            state.serverTime = toServerTime(timeOfDay(0, 0, 0, state.localTime))
            state.isCloudArchive = fromCloud
        }
        link = launchArgs().link
        startTime = launchArgs().startTime

        when (resolveStartPoint(link, startTime)) {
            StartPoint.FROM_LINK -> {
                val controller = cameraController
                val pushLink = link
                val eventStartTime = startTime
                val state = controller.state
                state.link = pushLink
                // The link's start_time parameter wins. A result of 0 falls back to the startTime
                // string, and a string that does not parse gives 0 as well.
                var time = queryLong(pushLink, "start_time")
                if (time == 0L) {
                    time = eventStartTime.toLongOrNull() ?: 0L
                    // Values below this bound are in seconds
                    if (time > 0L && time < 100000000000L) {
                        // For example, 1,700,000,000 becomes 1,700,000,000,000, while a value
                        // already at 1,700,000,000,000 is left unchanged.
                        time *= 1000L
                    }
                }
                // Zero leaves the state without a start position.
                if (time != 0L) {
                    state.localTime = toLocalTime(time)
                    // Only positive times are converted. A negative value such as -5 is stored as
                    // the serverTime unchanged.
                    state.serverTime = if (time > 0L) toServerTime(time) else time
                    state.hasStartPosition = true
                }
            }

            StartPoint.FROM_START_TIME -> {
                val controller = cameraController
                val archiveStartTime = startTime
                val state = controller.state
                // A blank start time only logs, and the archive opens with no start position.
                if (archiveStartTime.isBlank()) {
                    Timber.w("startFromArchiveStartTime: \u043f\u0443\u0441\u0442\u043e\u0435 \u0432\u0440\u0435\u043c\u044f, \u043e\u0442\u043a\u0440\u044b\u0432\u0430\u0435\u043c \u0430\u0440\u0445\u0438\u0432 \u0431\u0435\u0437 \u043f\u043e\u0437\u0438\u0446\u0438\u0438")
                } else {
                    // Unlike the link path, this value is used without seconds-to-milliseconds
                    // scaling.
                    val time = archiveStartTime.toLongOrNull()
                    if (time == null) {
                        // Only the string's length is logged, not its content.
                        Timber.w(
                            "startFromArchiveStartTime: \u0432\u0440\u0435\u043c\u044f \u043d\u0435 \u0440\u0430\u0437\u0431\u0438\u0440\u0430\u0435\u0442\u0441\u044f \u043a\u0430\u043a \u0447\u0438\u0441\u043b\u043e, \u0434\u043b\u0438\u043d\u0430=%d",
                            archiveStartTime.length,
                        )
                    } else {
                        state.localTime = toLocalTime(time)
                        state.serverTime = if (time > 0L) toServerTime(time) else time
                        state.hasStartPosition = true
                    }
                }
            }

            StartPoint.NONE -> Unit
        }

        setupVolumeButton(binding.volumeButton)
        // Previous and next stay disabled until something later enables them.
        binding.playPrevious.isEnabled = false
        binding.playNext.isEnabled = false
        val panel = timelinePanel
        // Posted so the panel lays out its timeline after the container's next layout pass.
        panel.binding.timelineContainer.post(TimelineRunnable(panel, 0))

        Timber.d("cameraId ${getCameraId()} pushLink $link pushStartTime $startTime")

        val camera: CameraCommon? = (liveViewModel() as ArchiveViewModelImpl).detailsViewModel.camera
        // A null camera or a null stream id both become an empty string and take the load branch.
        val streamId = camera?.getStreamId() ?: ""
        if (streamId.isEmpty()) {
            val cameraState = (liveViewModel() as ArchiveViewModelImpl).cameraState().value as CameraLoadState?
            if (cameraState?.status != LoadStatus.LOADING) {
                if (resolveStartPoint(link, startTime) != StartPoint.NONE) {
                    val viewModel = liveViewModel()
                    val cameraId = getCameraId()
                    // Uses the position set from the link or start time above, converted back to
                    // local time. Without a start point the load uses the current clock.
                    val time = toLocalTime(cameraController.state.serverTime)
                    (viewModel as ArchiveViewModelImpl).loadCamera(time, cameraId)
                } else {
                    val viewModel = liveViewModel()
                    val cameraId = getCameraId()
                    val time = Date().time
                    (viewModel as ArchiveViewModelImpl).loadCamera(time, cameraId)
                }
            }
        } else if ((liveViewModel() as ArchiveViewModelImpl).cameraState().value == null) {
            requireActivity() as CameraHost
        }

        val cameraLiveData = (liveViewModel() as ArchiveViewModelImpl).cameraState()
        val cameraOwner = viewLifecycleOwner
        // Each reference carries the handler's name and JVM descriptor. Every subscription uses
        // viewLifecycleOwner as its lifecycle owner.
        val cameraReference = MethodReference(
            1, this, CameraArchiveFragment::class.java, "handleCamera",
            "handleCamera(Lorg/cyberix/android/core/model/StateData;)V", 0, 29,
        )
        cameraLiveData.observe(cameraOwner, ObserverAdapter(cameraReference, 6))
        val archiveLinkData = (liveViewModel() as ArchiveViewModelImpl).detailsViewModel.archiveRepository.archiveLink
        val archiveOwner = viewLifecycleOwner
        val archiveReference = ArchiveMethodReference(
            1, this, CameraArchiveFragment::class.java, "handleArchive",
            "handleArchive(Lorg/cyberix/android/core/model/StateData;)V", 0, 0,
        )
        archiveLinkData.observe(archiveOwner, ObserverAdapter(archiveReference, 6))
        val archiveDaysData = (liveViewModel() as ArchiveViewModelImpl).detailsViewModel.archiveRepository.archiveDays
        val daysOwner = viewLifecycleOwner
        val daysReference = ArchiveMethodReference(
            1, this, CameraArchiveFragment::class.java, "handleArchiveDays",
            "handleArchiveDays(Lorg/cyberix/android/core/model/StateData;)V", 0, 1,
        )
        archiveDaysData.observe(daysOwner, ObserverAdapter(daysReference, 6))
        val archiveErrorData = (liveViewModel() as ArchiveViewModelImpl).detailsViewModel.archiveRepository.archiveTimeError
        val errorOwner = viewLifecycleOwner
        val errorObserver = ArchiveErrorObserver(this, 2)
        // Archive time errors go to ArchiveErrorObserver variant 2 instead of a named handler
        // reference.
        archiveErrorData.observe(errorOwner, ObserverAdapter(errorObserver, 6))

        val archiveEvents = (requireActivity() as CameraDetailsActivity).archiveEvents
        val eventsOwner = viewLifecycleOwner
        val eventsListener = ArchiveEventsListener(playerListener)
        // Archive events reach the playerListener field through ArchiveEventsListener, bound to
        // eventsOwner's lifecycle.
        eventsOwner.lifecycle.addObserver(LifecycleBinding(archiveEvents, 1, eventsListener))

        val activity = activity
        if (activity != null) {
            val window = activity.window
            if (window != null) {
                val decorView = window.decorView
                WindowCompat.getInsetsController(window, decorView).isAppearanceLightStatusBars = false
            }
        }
        // Queued on the root view's message queue, so ArchiveRunnable runs after onViewCreated has returned.
        binding.root.post(ArchiveRunnable(1, this))
    }

    /**
     * The camera loads (cameraState). A loaded camera is kept for the quality button and the play
     * state is redrawn; a failed load offers to reload the stream or leave.
     */
    fun handleCamera(data: StateData<*>) {
        when (data) {
            is StateData.Loading -> showProgressIndicator()
            is StateData.Success -> {
                val camera = data.data as CameraCommon
                loadedCamera = d_2.toCameraUiState(camera, false)
                onPlayStateChanged(cameraController.currentMode())
            }
            is StateData.Error -> {
                hideProgressIndicator()
                showExitDialog(ArchiveFragmentAction(this, 6))
            }
            else -> Unit
        }
    }

    /**
     * The day's ranges and events (archiveLink): they go to the timeline and the cursor, which
     * decide how playback goes on. A failed load is shown by the archiveTimeError observer.
     */
    fun handleArchive(data: StateData<*>) {
        if (data is StateData.Success) {
            @Suppress("UNCHECKED_CAST")
            val archive = data.data as Pair<List<ArchiveSegment>, List<ArchiveEventRecord>>
            cameraController.onArchiveLoaded(archive.first, archive.second)
        }
    }

    /** The days that hold records (archiveDays), kept for the calendar. */
    fun handleArchiveDays(data: StateData<*>) {
        if (data is StateData.Success) {
            archiveDays = (data.data as List<*>?).orEmpty()
            // The calendar offers the days the timeline's store holds (ms).
            (cameraController.headerView as app.camera3.StreamSessionState).buffer.days.apply {
                clear()
                addAll(archiveDays.mapNotNull { (it as? org.cyberix.android.iotapi.entity.camera.calendar.CalendarDTO)?.time })
            }
        }
    }

    /** The days of the last day-list load; empty until one arrives. */
    var archiveDays: List<Any?> = emptyList()

    fun hideLiveControls() {
        // Only play/pause is disabled; showPlayControls enables it again and also shows playLive.
        binding.playPause.isEnabled = false
    }

    fun showPlayControls() {
        binding.playPause.isEnabled = true
        binding.playLive.visibility = View.VISIBLE
    }

    fun liveViewModel(): ArchiveViewModel {
        // The cast throws if the host returned by requireActivity() is not a CameraDetailsActivity.
        return (requireActivity() as CameraDetailsActivity).cameraModel
    }

    fun zoomTargetView(): View {
        // Makes the same choice as renderView, but returns the whole PlayerView instead of its
        // surface.
        if (isWebRtcMode()) {
            return binding.webrtcView
        }
        return binding.exoplayerView
    }

    fun launchArgs(): PlaybackArgs {
        return argsLazy.value as PlaybackArgs
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The zoomer is pointed at the current render view and deactivated, then ZoomRunnable is
        // posted so it runs after the new layout.
        playerZoomer.bindView(zoomTargetView())
        val zoomer = playerZoomer
        zoomer.isActive = false
        zoomer.view.post(ZoomRunnable(zoomer, 1))
        updateTimelineLayout()
    }

    fun hideProgressIndicator() {
        Timber.d("hideProgressIndicator")
        binding.progressIndicator.visibility = View.GONE
    }

    fun isArchiveMode(): Boolean {
        // Both ARCHIVE and EVENT count as archive mode.
        return cameraController.currentMode() != CameraMode.LIVE
    }

    fun refreshArchive() {
        Timber.i("loadArchive")
        showProgressIndicator()
        val viewModel = liveViewModel()
        val cameraId = getCameraId()
        val time = cameraController.state.localTime
        val impl = viewModel as ArchiveViewModelImpl
        // Requests the archive for the state's local time, not its server time.
        impl.loadArchive(time, cameraId)
    }

    fun showCursorError(cameraControllerErrorCode: CameraControllerErrorCode) {
        when (cameraControllerErrorCode) {
            CameraControllerErrorCode.GET_EVENT_ERROR -> showError(R.string.error_event)

            // An empty archive shows a snackbar with the xmark icon anchored to the root, and the
            // holder is kept in the snackbar field. Every code other than these two shows the
            // generic command error.
            CameraControllerErrorCode.GET_CURSOR_BY_EMPTY_ARCHIVE -> {
                val root = binding.root
                val message = getString(R.string.archive_empty)
                val resources = resources
                val drawable = resources.getDrawable(R.drawable.ic_symbol_xmark, null)
                val orientation = Orientation.HORIZONTAL
                val anchor = binding.root
                val snackbarHolder = SnackbarFactory.make(
                    root, message, -1, drawable, orientation, null, app.helpers.MiscHelpers.snackbarMargins(anchor), Edge.BOTTOM,
                    null, true,
                )
                snackbarHolder.show()
                snackbar = snackbarHolder
            }

            else -> showError(R.string.error_command)
        }
    }

    fun linkReady(link: String, time: Long?) {
        Timber.d("Camera link ready %s, state %s", link, cameraController.currentMode())
        // In WebRTC live mode the link is ignored, because startLiveStream already plays through
        // WebRTC.
        if (isWebRtcMode() && cameraController.currentMode() == CameraMode.LIVE) {
            return
        }
        // Switches the screen to the Media3 path: the WebRTC flag is cleared, the views are
        // swapped and zoom is retargeted, before LinkRunnable runs on the UI thread with the link
        // and time.
        playerManager().usingWebRtc = false
        binding.webrtcView.visibility = View.GONE
        binding.exoplayerView.visibility = View.VISIBLE
        playerZoomer.bindView(binding.exoplayerView)
        requireActivity().runOnUiThread { playerManager().loadUrl(link, time) }
    }

    fun onPlayStateChanged(playState: CameraMode) {
        // For example, ARCHIVE with the control bar visible shows the archive label and the
        // archive badge, hides the quality button and enables playLive. LIVE on a camera with a
        // quality switch shows the quality button and disables playLive.
        val mode = when (playState) {
            CameraMode.LIVE -> StreamKind.LIVE
            CameraMode.ARCHIVE -> StreamKind.ARCHIVE
            CameraMode.EVENT -> StreamKind.EVENT
        }
        val isControlsVisible = binding.controlBar.visibility == View.VISIBLE
        val camera = loadedCamera
        val hasQualitySwitch = camera != null && camera.changeQualityAvailable
        val isLive = mode == StreamKind.LIVE
        val showArchivePanel = !isLive && isControlsVisible
        val showQuality = isLive && hasQualitySwitch
        val isLiveAvailable = !isLive
        binding.playState.setText(
            if (isLive) {
                R.string.live_stream
            } else {
                R.string.archive_stream
            },
        )
        animateVisibility(binding.archivePlayState, showArchivePanel, {})
        animateVisibility(binding.qualityButton, showQuality, {})
        binding.playLive.isEnabled = isLiveAvailable
    }

    fun resetArchivePeer() {
        val peer = archivePeer
        val state = peer.reconnectState
        // The decision uses the holder's own fragment; in live mode the reconnect state is kept as
        // it is.
        peer.reconnectState = if (peer.fragment.isArchiveMode()) {
            ArchivePeerReconnectState(false, state.playedBeforeDisconnect, state.reconnectInProgress, state.pauseAfterReconnect, state.restartAfterPause)
        } else {
            state
        }
        playerManager().disposePeerConnection()
    }

    fun updateTimelineLayout() {
        // Runs only while the top gradient is visible, so hidden controls keep the toolbar hidden.
        if (binding.topGradient.visibility == View.VISIBLE) {
            animateVisibility(binding.timeLeftContainer.toolbar, canShowTimeLeft(), {})
        }
    }

    fun showProgressIndicator() {
        Timber.d("showProgressIndicator")
        binding.progressIndicator.visibility = View.VISIBLE
    }

    /**
     * Unlike startArchiveWebRtc, the current WebRTC playback is not stopped first, and both bounds
     * are converted to local time. The session is aimed at sdpExchangeUrl and nodeUuid.
     */
    fun startCloudArchiveWebRtc(sdpExchangeUrl: String, nodeUuid: String) {
        Timber.i("startCloudArchiveWebRtc")
        archivePeer.cancel()
        hideErrors()
        showProgressIndicator()
        hideLiveControls()
        val manager = playerManager()
        val startTimeMs = toLocalTime(cameraController.state.serverTime)
        val endTimeMs = toLocalTime(archiveEndTime(cameraController.state))
        // The URL is passed through maskUrl before it is logged.
        Timber.d("startArchiveCloudStreamWebRtc %s", maskUrl(sdpExchangeUrl))
        val session = manager.webRtcSession
        if (session != null) {
            session.resetPeer("start archive cloud")
            session.closeChannel("start archive cloud")
            session.sdpExchangeUrl = sdpExchangeUrl
            session.signaling.startCloud(2, startTimeMs, endTimeMs, nodeUuid)
        }
    }

    fun startLiveStream() {
        Timber.i("startLiveStream, streamId <%s>", (requireActivity() as CameraDetailsActivity).playerViewModel().streams.session.streamId)
        if (!isPlayerReady && isWebRtcMode() && view != null) {
            requireActivity() as CameraHost
        }
        // The spinner is shown on both paths.
        showProgressIndicator()
        // WebRTC live goes straight to the player manager with the camera id; every other case
        // goes through the controller's playback.
        if (isWebRtcMode() && cameraController.currentMode() == CameraMode.LIVE) {
            playerManager().startLiveStream(getCameraId())
            return
        }
        cameraController.playback.restartLive()
    }

    /** WebRTC renders the frames when the user streams over WebRTC; otherwise the Media3 PlayerView does. */
    fun isWebRtcMode(): Boolean = isWebRtcUser()

    /** The player built in onViewCreated (null until then); it is the base's playerManager too. */
    var player: PlayerManager? = null
        set(value) {
            field = value
            if (value != null) playerManager = value
        }

    fun playerManager(): PlayerManager = playerManager

    /** The screen's main dialogue (session timeout or exit). */
    var dialog: TwoButtonDialog?
        get() = twoButtonDialog
        set(value) {
            twoButtonDialog = value
        }

    fun showDialog() = showDialogIfActive()

    /** Closes the error dialogue and the snackbar shown over the player. */
    fun hideErrors() {
        secondaryDialog?.dismiss()
        snackbar?.dismiss()
        snackbar = null
    }

    fun showError(message: Int) = showErrorDialog(message)

    /** The stream could not go on: offers to reload it, or to leave the screen through onExit. */
    fun showExitDialog(onExit: () -> Any) =
        showRetryErrorDialog(R.string.camera_stream_unavailable, { startLiveStream() }, { onExit() })

    fun setupVolumeButton(button: CyberixIconButton) = bindVolumeButton(button)

    fun initWebRtcView() = initWebrtc()

    /** The binding's reducer paused the archive (a pause command): the player pauses. */
    fun onArchivePaused() = pausePlayer()

    /** The WebRTC player on the renderer, set up again when the live stream restarts over WebRTC. */
    fun bindWebrtcPlayer() = initWebRtcView()

    /** The renderer a WebRTC live session draws on. */
    fun getRendererTarget(): VideoTextureViewRenderer = binding.webrtcView

    /** Releases the players before a live restart: the WebRTC side first, then the manager as a whole (as onDestroyView does). */
    fun releasePlayer() {
        if (isWebRtcMode()) {
            playerManager().releaseWebRtc()
        }
        playerManager().releaseExoplayer()
    }

    /** The ruler was touched (RulerCallbackAction 0): the picture goes back to its whole, unzoomed view. */
    fun resetCameraView() {
        val view = zoomTargetView()
        view.scaleX = 1f
        view.scaleY = 1f
        view.translationX = 0f
        view.translationY = 0f
        (playerZoomer.layoutHelper as ZoomLayout).scale = 1f
    }

    /** The time-left bar shows while the session timer counts down. */
    fun canShowTimeLeft(): Boolean = isSessionTimerRunning()

    /** Whether the timeline is slid out; TimelinePanel lays the timeline out from it. */
    val liveMode: Boolean
        get() = isCollapsedFlag
}
