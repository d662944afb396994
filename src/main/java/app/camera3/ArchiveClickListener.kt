/*
 * Serves many click targets of the camera archive screen from one listener class, with action
 * choosing the behaviour: step to the previous or next timestamp, collapse the timeline, go live,
 * show a tooltip, pick a day from its noon, take a screenshot, play or pause, mute, or go
 * fullscreen. Each
 * branch reads its state from the CameraArchiveFragment at click time, mostly through
 * cameraController, whose timeline presenter (pagerView), session state (headerView) and playback
 * hub (footerView) it casts. The play/pause branch first settles on a single
 * PlayPauseCommand from player, clock, timeline and peer state. It then clears the peer restart
 * flag and only afterwards runs that command.
 */
package app.camera3

import android.view.View
import app.camera2.ArchivePeerReconnectState
import app.camera2.PlayPauseCommand
import timber.log.Timber
import app.helpers.TimeUtils
import ob.animateVisibility
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.feature.camera.ui.CameraArchiveFragment
import app.webrtc.LiveStreamController
import io.BaseCameraFragment
import player.PlaybackHub

/**
 * action is fixed at construction. The values 0 to 9 select a branch, and any other value fades
 * out the controls.
 */
class ArchiveClickListener(val fragment: CameraArchiveFragment, val action: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            // Steps back: the timeline session picks the timestamp before lastTimestamp, and the
            // result is dispatched to the playback clock state.
            0 -> {
                (fragment.requireActivity() as CameraDetailsActivity).vibrate()
                val playerController = fragment.cameraController
                val clockState = playerController.pagerView as ArchiveTimelinePresenter
                val streamState = clockState.listeners as StreamSessionState

                val timeline = streamState.buffer
                val activeState = streamState.lastTimestamp

                clockState.seekStrip(timeline.cache.findPreviousTimestamp(activeState))

            }

            // Mirrors action 0 but takes the following timestamp instead.
            1 -> {
                (fragment.requireActivity() as CameraDetailsActivity).vibrate()
                val adapterController = fragment.cameraController
                val clockState = adapterController.pagerView as ArchiveTimelinePresenter
                val streamState = clockState.listeners as StreamSessionState

                val timeline = streamState.buffer
                val activeState = streamState.lastTimestamp
                clockState.seekStrip(timeline.cache.findNextTimestamp(activeState))

            }

            2 -> {
                val timeline = fragment.timelinePanel
                val ret = timeline
                // The collapsed flag is read from the host fragment and inverted, so each click
                // flips between collapsed and expanded.
                val timelineState = (timeline.host as CameraArchiveFragment).isCollapsedFlag
                ret.setTimelineCollapsed(!timelineState, true)
            }

            3 -> {

                val uiState = fragment.binding
                // When the play button is disabled the click does nothing, not even vibrate.
                // Otherwise the playback state is reset before the player is stopped.
                if (uiState.playLive.isEnabled) {

                    (fragment.requireActivity() as CameraDetailsActivity).vibrate()
                    fragment.resetArchivePeer()
                    val adapterController = fragment.cameraController
                    (adapterController.footerView as PlaybackHub).restartLive()

                }
            }

            4 -> {
                val binding = fragment.binding
                // The previous tooltip is passed in and the returned one is stored back on the
                // fragment, so the next click receives the current tooltip. This branch does not
                // vibrate.
                fragment.deviceSetupHelper = BaseCameraFragment.showStatusTooltip(
                    binding.timeLeftContainer.toolbar,
                    fragment.deviceSetupHelper,
                    R.string.timeLeftDescription
                )


            }

            5 -> {
                val fragment = fragment
                (fragment.requireActivity() as CameraDetailsActivity).vibrate()
                val cameraController = fragment.cameraController
                val streamState = cameraController.headerView as StreamSessionState
                // A negative lastTimestamp means nothing is selected. For example, with -1 the day
                // comes from streamState.clock; a real timestamp is first passed through
                // TimeUtils.toMillis. Either value is moved to 00:00:00, and the next
                // step sets 12:00:00 of that day.
                val latestTimestamp: Long = streamState.lastTimestamp
                // Noon of the selected day, or of the current day when nothing is selected
                val localMidnight: Long =
                    TimeUtils.atTime(
                        0, 0, 0, if ((latestTimestamp >= 0L)) TimeUtils.toMillis(
                            latestTimestamp
                        ) else TimeUtils.atTime(0, 0, 0, (streamState.clock() as Number).toLong())
                    )
                val targetSeekTime: Long = TimeUtils.atTime(12, 0, 0, localMidnight)

                val adapterController = fragment.cameraController
                // archiveState is read again to get the stream key, so the seek uses the key of
                // the timeline that is current at click time.
                val streamState2 = adapterController.headerView as StreamSessionState
                fragment.showDatePicker(targetSeekTime, streamState2.buffer.days)
            }

            6 -> {
                (fragment.requireActivity() as CameraDetailsActivity).vibrate()
                fragment.takeScreenshot()
            }

            7 -> {

                (fragment.requireActivity() as CameraDetailsActivity).vibrate()
                Timber.d(
                    "playPause, isPlaying %s, getPlayState %s",
                    fragment.playerManager.isPlaying(),
                    fragment.cameraController.getPlayState()
                )
                val adapterController = fragment.cameraController
                // True only when the player is not playing and the play state is LIVE. It is used
                // solely to decide whether the PT controls are shown below.
                val shouldPause: Boolean =
                    !fragment.playerManager.isPlaying() && fragment.cameraController.getPlayState() === CameraMode.LIVE
                val controller = (adapterController.emptyStateView as ArchiveScreenParts).controls as ControlsBinder
                // PT controls are shown only for a live stream that is not playing yet
                if (shouldPause && controller.primaryText.isNotEmpty() && controller.secondaryText.isNotEmpty() && !controller.suppressed) {

                    animateVisibility(
                        controller.vb.container,
                        true,
                        {}
                    )

                } else {
                    // Every other case hides the PT controls, including a released controller or
                    // an empty cameraId or link.
                    animateVisibility(
                        controller.vb.container,
                        false,
                        {}
                    )

                }


                val isPlaying = fragment.playerManager.isPlaying()

                val adapterController2 = fragment.cameraController
                val clockState = adapterController2.pagerView as ArchiveTimelinePresenter
                val activeState = clockState.released
                val timelineState = adapterController2.headerView as StreamSessionState

                // Archive frames count only when the timeline has frames and was not recently
                // updated, so a fresh update makes this false.
                val hasArchiveFrames: Boolean = timelineState.hasFrames && !timelineState.isRecentlyUpdated()

                val peerStateHolder = fragment.archivePeer
                val secondaryState = peerStateHolder.state as ArchivePeerReconnectState
                val hasPeerReconnectTarget: Boolean = secondaryState.restartAfterPause
                val usingWebRtc: Boolean = fragment.playerManager.usingWebRtc
                val liveStream: LiveStreamController? = fragment.playerManager.webRtcSession
                // Without a live stream this is false, which steers a WebRTC player towards a
                // fresh start rather than a resume.
                val hasPausedLiveStream: Boolean = if (liveStream != null) liveStream.client.isConnected() else false

                // The checks run in order. A playing player pauses. Otherwise, only when the clock
                // is inactive and there are no archive frames, a pending peer restart wins, then
                // WebRTC either resumes a paused stream or starts a live one. Every other case
                // plays. Example: not playing, clock inactive, frames recently updated, WebRTC
                // with no live stream gives START_LIVE_WEBRTC.
                val action: PlayPauseCommand =
                    if (isPlaying) PlayPauseCommand.PAUSE
                    else if ((!activeState && !hasArchiveFrames)) {
                        if (hasPeerReconnectTarget) PlayPauseCommand.RESTART_AFTER_RECONNECT_PAUSE
                        else if (usingWebRtc) {
                            if (hasPausedLiveStream) PlayPauseCommand.RESUME_WEBRTC
                            else PlayPauseCommand.START_LIVE_WEBRTC
                        } else PlayPauseCommand.PLAY
                    } else PlayPauseCommand.PLAY

                // Any start of playback clears the pending restart after a peer reconnect
                when (action) {
                    PlayPauseCommand.PAUSE -> {}
                    PlayPauseCommand.PLAY, PlayPauseCommand.RESTART_AFTER_RECONNECT_PAUSE, PlayPauseCommand.RESUME_WEBRTC, PlayPauseCommand.START_LIVE_WEBRTC -> {
                        val archivePeer = fragment.archivePeer
                        val currentStreamState = archivePeer.state as ArchivePeerReconnectState
                        // The peer state is replaced by a copy rather than changed in place. This
                        // happens before the command runs, so a pending restart is used up exactly
                        // once.
                        archivePeer.state =
                            ArchivePeerReconnectState.copy(
                                currentStreamState, false, false, false, false, 0x0F
                            )
                    }
                }


                when (action) {
                    PlayPauseCommand.PAUSE -> {
                        fragment.pausePlayer()
                    }

                    PlayPauseCommand.PLAY -> {


                        val activeStreamController =
                            fragment.cameraController
                        (activeStreamController.footerView as PlaybackHub).startPlay()

                    }

                    PlayPauseCommand.RESUME_WEBRTC -> {
                        val webRtcStream = fragment.playerManager
                        Timber.d("resumeWebrtc")
                        // usingWebRtc and liveStream are read again here, so a stream that
                        // disappeared after the decision is simply not resumed.
                        if (webRtcStream.usingWebRtc) {
                            val liveStream = webRtcStream.webRtcSession
                            if (liveStream != null) {
                                liveStream.client.resume()
                            }
                        }
                    }

                    PlayPauseCommand.START_LIVE_WEBRTC -> {
                        // Playback state is reset before the live stream is started for this
                        // camera's id.
                        fragment.resetArchivePeer()
                        fragment.playerManager.startLiveStream(fragment.getCameraId())
                    }

                    PlayPauseCommand.RESTART_AFTER_RECONNECT_PAUSE -> {
                        Timber.i("restart archive after peer reconnect pause")
                        // The reset comes first; then the controller gets the same call a timeline
                        // tap makes.
                        fragment.resetArchivePeer()
                        val activeStreamController = fragment.cameraController
                        activeStreamController.onTimelineTapped()
                    }
                }

            }

            8 -> {
                (fragment.requireActivity() as CameraDetailsActivity).vibrate()
                val activity2 = fragment.requireContext()

                // Mode 0 is Context.MODE_PRIVATE. The mute flag defaults to false, so the first
                // click mutes. apply updates the in-memory preferences at once and writes to disk
                // in the background.
                val prefs = activity2.getSharedPreferences("SL_CAM_PREF", 0)
                prefs.edit().putBoolean("KEY_VOL_MUTED", !prefs.getBoolean("KEY_VOL_MUTED", false)).apply()
                val streamConfig = fragment.binding
                with(fragment) { streamConfig.volumeButton.applyVolumeState() }

            }

            9 -> {
                (fragment.requireActivity() as CameraDetailsActivity).vibrate()
                val cameraController = fragment.cameraController
                val streamState = cameraController.headerView as StreamSessionState
                val latestTimestamp: Long = streamState.lastTimestamp
                // Same computation and seek as action 5: noon of the selected day, or of the
                // clock's day when lastTimestamp is negative.
                val localMidnight: Long =
                    TimeUtils.atTime(
                        0, 0, 0, if ((latestTimestamp >= 0L)) TimeUtils.toMillis(
                            latestTimestamp
                        ) else TimeUtils.atTime(0, 0, 0, (streamState.clock() as Number).toLong())
                    )
                val targetSeekTime: Long = TimeUtils.atTime(12, 0, 0, localMidnight)

                val adapterController = fragment.cameraController
                val streamState2 = adapterController.headerView as StreamSessionState
                fragment.showDatePicker(targetSeekTime, streamState2.buffer.days)

            }

            else -> {
                (fragment.requireActivity() as CameraDetailsActivity).vibrate()
                // Every action outside 0 to 9 (the fullscreen button) vibrates and then asks for
                // the camera screens' fullscreen orientation.
                fragment.requireActivity().requestedOrientation = fragment.getOrientation()

            }
        }
    }
}
