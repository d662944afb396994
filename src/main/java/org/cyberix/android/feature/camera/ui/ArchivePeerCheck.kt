/*
 * Watches the archive's WebRTC peer while CameraArchiveFragment is started: onStart posts
 * reconnectRunnable on the fragment's main handler, which checks the peer and posts itself again
 * every second until onStop removes it. When the peer was connected, the player plays the shown
 * archive and no reconnect runs yet, checkArchiveConnection drops the peer and restarts the stream
 * at the cursor, marking the restart in its reconnect flags (ArchivePeerReconnectState: played
 * before the disconnect, reconnect in progress); resetState forgets it.
 */
package org.cyberix.android.feature.camera.ui

import android.os.Handler
import app.camera3.StreamSessionState
import app.camera2.ArchivePeerReconnectState

class ArchivePeerCheck(fragmentReference: Handler, args: CameraArchiveFragment) {
    @JvmField
    var primary: Any? = fragmentReference

    @JvmField
    var secondary: Any? = args

    @JvmField
    var state: Any? = ArchivePeerReconnectState()

    /** The peer's reconnect flags (state), under the name the archive screen reads them by. */
    var reconnectState: ArchivePeerReconnectState
        get() = state as ArchivePeerReconnectState
        set(value) {
            state = value
        }

    /** The main-thread handler that runs reconnectRunnable. */
    val handler: Handler
        get() = primary as Handler

    /** The archive screen whose player is watched. */
    val fragment: CameraArchiveFragment
        get() = secondary as CameraArchiveFragment

    /** One check of the peer, then the next one a second later. */
    val reconnectRunnable: Runnable = object : Runnable {
        override fun run() {
            checkArchiveConnection()
            handler.postDelayed(this, CHECK_INTERVAL_MS)
        }
    }

    fun checkArchiveConnection() {
        val current = state as ArchivePeerReconnectState
        val fragment = secondary as CameraArchiveFragment
        val archiveShown = fragment.isArchiveMode()
        val playing = fragment.playerManager().isPlaying()
        // The WebRTC player of the live session is restarting its own connection (ICE restart).
        val reconnecting = fragment.playerManager().webRtcSession?.client?.restarting ?: false
        if (current.peerWasConnected && !current.reconnectInProgress && playing && archiveShown && !reconnecting) {
            val session = fragment.cameraController.headerView as StreamSessionState
            timber.log.Timber.i("archive peer disconnected, restart SDP cursor=%s", session.lastTimestamp)
            // As a restart after a reconnect pause does: the peer is dropped, then the stream
            // starts again at the cursor as a timeline tap starts it.
            fragment.resetArchivePeer()
            fragment.cameraController.onTimelineTapped()
            state = ArchivePeerReconnectState.copy(current, true, true, false, false, 0x18)
        }
    }

    /** Stops the checks until the next post and forgets a restart (a new stream starts, or the screen stops). */
    fun cancel() {
        handler.removeCallbacks(reconnectRunnable)
        resetState()
    }

    fun resetState() {
        state = ArchivePeerReconnectState()
    }

    companion object {
        const val CHECK_INTERVAL_MS = 1000L
    }
}
