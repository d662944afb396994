/*
 * The archive player variant of ScreenBinding under the names CameraArchiveFragment reads: the
 * shown mode, the playback hub (footerView) and the session state with its cursor (headerView).
 */
package org.cyberix.android.feature.camera.ui

import app.camera.webrtc.CameraWire
import app.camera3.CameraMode
import app.camera3.PlayerManager
import app.camera3.StreamSessionState
import app.camera3.ArchiveTimelinePresenter as TimelinePresenter
import app.helpers.AppHelper
import app.ui.binding.ScreenBinding
import player.PlaybackHub

/** LIVE, ARCHIVE or EVENT, from the binding's playback snapshot. */
fun ScreenBinding.currentMode(): CameraMode = getPlayState()

/** The ruler's presenter (pagerView). */
val ScreenBinding.timeline: TimelinePresenter
    get() = pagerView as TimelinePresenter

/**
 * A day picked in the calendar: the ruler opens that day, the screen loads its archive, and the
 * load plays from the day's first record (the session's one-shot start-first request, isFinished).
 * The cursor moves to the day's start first, as for a day the player opens (OpenArchiveDayRequest):
 * the playback check that runs while the day loads then finds it on the picked day.
 */
fun TimelinePresenter.seekTo(dayMillis: Long) {
    val state = listeners as StreamSessionState
    state.isFinished = true
    state.lastTimestamp = AppHelper.normalizeToMicros(AppHelper.atTime(0, 0, 0, dayMillis))
    selectDay(dayMillis)
}

/** The screen stops: a delayed ruler seek still queued is dropped. */
fun TimelinePresenter.stop() = cancelPendingSeek()

/** The screen stops: a ruler drag under way ends without a seek. */
fun TimelinePresenter.release() = cancelDrag()

val ScreenBinding.playback: PlaybackHub
    get() = footerView as PlaybackHub

/** The shared session state (headerView): the cursor the timeline, the hub and the screen play from. */
val ScreenBinding.state: StreamSessionState
    get() = headerView as StreamSessionState

/** The binding as the holder of the stream's link state (state: the session, whose camera carries the stream status). */
val ScreenBinding.linkState: ScreenBinding
    get() = this

/** The session's camera, the channel a stream status is sent to. */
val StreamSessionState.channel: CameraWire?
    get() = session

/** Sends a raw stream status ("offline" once the archive screen stopped its stream) to the camera's HLS or RTMP status. */
fun CameraWire.send(status: String) = applyValue(status)

/** The cursor in the server's microseconds. */
var StreamSessionState.serverTime: Long
    get() = lastTimestamp
    set(value) {
        lastTimestamp = value
    }

/** The selected day in the app's milliseconds (the day the timeline shows and the archive loads); serverTime is the cursor. */
var StreamSessionState.localTime: Long
    get() = startTime
    set(value) {
        startTime = value
    }

/** A stream is running (the binding clears the flag when playback stops). */
fun StreamSessionState.isPlaying(): Boolean = isActive

/** The screen's live session: its player manager (the playback hub and the live restart read it). */
fun CameraArchiveFragment.getLiveSession(): PlayerManager = playerManager()

/** The player manager's WebRTC choice under the name the playback hub and the live restart use. */
var PlayerManager.usingWebrtc: Boolean
    get() = usingWebRtc
    set(value) {
        usingWebRtc = value
    }
