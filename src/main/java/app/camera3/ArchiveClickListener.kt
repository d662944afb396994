/*
 * Serves many click targets of the camera archive screen from one listener class, with action
 * choosing the behaviour: step to the previous or next timestamp, collapse the timeline, stop,
 * show a tooltip, jump to noon of a day, play or pause, mute, or fade out the controls. Each
 * branch reads its state from the CameraArchiveFragment at click time, mostly through
 * cameraController, whose playback, archiveState and binding.primary values are cast to
 * CameraPlaybackState and StreamSessionState. The play/pause branch first settles on a single
 * PlaybackCommand2 from player, clock, timeline and peer state. It then clears the peer restart
 * flag and only afterwards runs that command.
 */
package app.camera3

import android.view.View
import app.camera2.ArchivePeerReconnectState
import app.camera2.PlaybackCommand2
import timber.log.Timber
import app.helpers.TimeUtils
import ob.animateVisibility
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.feature.camera.ui.CameraArchiveFragment
import app.webrtc.CyberixCameraConnection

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
                val clockState = playerController.playback as CameraPlaybackState
                val streamState = clockState.state as StreamSessionState

                val timeline = streamState.timeline
                val activeState = streamState.lastTimestamp

                clockState.dispatch(timeline.session.findPreviousTimestamp(activeState))

            }

            // Mirrors action 0 but takes the following timestamp instead.
            1 -> {
                (fragment.requireActivity() as CameraDetailsActivity).vibrate()
                val adapterController = fragment.cameraController
                val clockState = adapterController.playback as CameraPlaybackState
                val streamState = clockState.state as StreamSessionState

                val timeline = streamState.timeline
                val activeState = streamState.lastTimestamp
                clockState.dispatch(timeline.session.findNextTimestamp(activeState))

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
                if (uiState.playButton.isEnabled) {

                    (fragment.requireActivity() as CameraDetailsActivity).vibrate()
                    fragment.resetPlaybackState()
                    val adapterController = fragment.cameraController
                    adapterController.player.stop()

                }
            }

            4 -> {
                val binding = fragment.binding
                // The previous tooltip is passed in and the returned one is stored back on the
                // fragment, so the next click receives the current tooltip. This branch does not
                // vibrate.
                fragment.tooltip = showTooltip(
                    binding.toolbarContainer.root,
                    fragment.tooltip,
                    R.string.timeLeftDescription
                )


            }

            5 -> {
                val fragment = fragment
                (fragment.requireActivity() as CameraDetailsActivity).vibrate()
                val cameraController = fragment.cameraController
                val streamState = cameraController.archiveState as StreamSessionState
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
                        ) else TimeUtils.atTime(0, 0, 0, streamState.clock)
                    )
                val targetSeekTime: Long = TimeUtils.atTime(12, 0, 0, localMidnight)

                val adapterController = fragment.cameraController
                // archiveState is read again to get the stream key, so the seek uses the key of
                // the timeline that is current at click time.
                val streamState2 = adapterController.archiveState as StreamSessionState
                fragment.seekToTime(targetSeekTime, streamState2.timeline.streamConfig.streamKey)
            }

            6 -> {
                (fragment.requireActivity() as CameraDetailsActivity).vibrate()
                fragment.onPlayPauseChanged()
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
                    !fragment.playerManager.isPlaying() && fragment.cameraController.getPlayState() === CameraPlayMode.LIVE
                val controller: DeviceManager = adapterController.binding.ptController
                // PT controls are shown only for a live stream that is not playing yet
                if (shouldPause && controller.cameraId.isNotEmpty() && controller.link.isNotEmpty() && !controller.released) {

                    animateVisibility(
                        controller.vb.layoutPtControls,
                        true,
                        {}
                    )

                } else {
                    // Every other case hides the PT controls, including a released controller or
                    // an empty cameraId or link.
                    animateVisibility(
                        controller.vb.layoutPtControls,
                        false,
                        {}
                    )

                }


                val isPlaying = fragment.playerManager.isPlaying()

                val adapterController2 = fragment.cameraController
                val clockState = adapterController2.playback as CameraPlaybackState
                val activeState = clockState.active
                val timelineState = adapterController2.binding.primary as StreamSessionState

                // Archive frames count only when the timeline has frames and was not recently
                // updated, so a fresh update makes this false.
                val hasArchiveFrames: Boolean = timelineState.hasFrames && !timelineState.isRecentlyUpdated()

                val peerStateHolder = fragment.archivePeer
                val secondaryState = peerStateHolder.secondary as ArchivePeerReconnectState
                val hasPeerReconnectTarget: Boolean = secondaryState.restartAfterPause
                val usingWebRtc: Boolean = fragment.playerManager.usingWebRtc
                val liveStream: CyberixCameraConnection? = fragment.playerManager.liveStream
                // Without a live stream this is false, which steers a WebRTC player towards a
                // fresh start rather than a resume.
                val hasPausedLiveStream: Boolean = if (liveStream != null) liveStream.session.buildOfflineCacheDescriptor() else false

                // The checks run in order. A playing player pauses. Otherwise, only when the clock
                // is inactive and there are no archive frames, a pending peer restart wins, then
                // WebRTC either resumes a paused stream or starts a live one. Every other case
                // plays. Example: not playing, clock inactive, frames recently updated, WebRTC
                // with no live stream gives START_LIVE_WEBRTC.
                val action: PlaybackCommand2 =
                    if (isPlaying) PlaybackCommand2.PAUSE
                    else if ((!activeState && !hasArchiveFrames)) {
                        if (hasPeerReconnectTarget) PlaybackCommand2.RESTART_AFTER_RECONNECT_PAUSE
                        else if (usingWebRtc) {
                            if (hasPausedLiveStream) PlaybackCommand2.RESUME_WEBRTC
                            else PlaybackCommand2.START_LIVE_WEBRTC
                        } else PlaybackCommand2.PLAY
                    } else PlaybackCommand2.PLAY

                // Any start of playback clears the pending restart after a peer reconnect
                when (action) {
                    PlaybackCommand2.PAUSE -> {}
                    PlaybackCommand2.PLAY, PlaybackCommand2.RESTART_AFTER_RECONNECT_PAUSE, PlaybackCommand2.RESUME_WEBRTC, PlaybackCommand2.START_LIVE_WEBRTC -> {
                        val archivePeer = fragment.archivePeer
                        val currentStreamState = archivePeer.secondary as ArchivePeerReconnectState
                        // The peer state is replaced by a copy rather than changed in place. This
                        // happens before the command runs, so a pending restart is used up exactly
                        // once.
                        archivePeer.secondary =
                            currentStreamState.copy(
                                restartAfterPause = false
                            )
                    }
                }


                when (action) {
                    PlaybackCommand2.PAUSE -> {
                        fragment.pausePlayback()
                    }

                    PlaybackCommand2.PLAY -> {


                        val activeStreamController =
                            fragment.cameraController
                        activeStreamController.player.handlePlayClicked()

                    }

                    PlaybackCommand2.RESUME_WEBRTC -> {
                        val webRtcStream = fragment.playerManager
                        log.a("resumeWebrtc")
                        // usingWebRtc and liveStream are read again here, so a stream that
                        // disappeared after the decision is simply not resumed.
                        if (webRtcStream.usingWebRtc) {
                            val liveStream = webRtcStream.liveStream
                            if (liveStream != null) {
                                liveStream.session.onForceResumeCurrent()
                            }
                        }
                    }

                    PlaybackCommand2.START_LIVE_WEBRTC -> {
                        // Playback state is reset before the live stream is started for this
                        // camera's id.
                        fragment.resetPlaybackState()
                        fragment.playerManager.startLiveStream(fragment.cameraId())
                    }

                    PlaybackCommand2.RESTART_AFTER_RECONNECT_PAUSE -> {
                        log.g("restart archive after peer reconnect pause")
                        // The reset comes first; then the controller gets the same call a timeline
                        // tap makes.
                        fragment.resetPlaybackState()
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
                fragment.updateMuteButton(streamConfig.muteButton)

            }

            9 -> {
                (fragment.requireActivity() as CameraDetailsActivity).vibrate()
                val cameraController = fragment.cameraController
                val streamState = cameraController.archiveState as StreamSessionState
                val latestTimestamp: Long = streamState.lastTimestamp
                // Same computation and seek as action 5: noon of the selected day, or of the
                // clock's day when lastTimestamp is negative.
                val localMidnight: Long =
                    TimeUtils.atTime(
                        0, 0, 0, if ((latestTimestamp >= 0L)) TimeUtils.toMillis(
                            latestTimestamp
                        ) else TimeUtils.atTime(0, 0, 0, streamState.clock)
                    )
                val targetSeekTime: Long = TimeUtils.atTime(12, 0, 0, localMidnight)

                val adapterController = fragment.cameraController
                val streamState2 = adapterController.archiveState as StreamSessionState
                fragment.seekToTime(targetSeekTime, streamState2.timeline.streamConfig.streamKey)

            }

            else -> {
                (fragment.requireActivity() as CameraDetailsActivity).vibrate()
                // Every action outside 0 to 9 vibrates and then runs the fragment's
                // fadeOutControls runnable directly on the calling thread.
                fragment.fadeOutControls.run()

            }
        }
    }
}
