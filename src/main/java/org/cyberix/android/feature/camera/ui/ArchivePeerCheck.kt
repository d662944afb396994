/*
 * Watches the archive's WebRTC peer while CameraArchiveFragment is started: onStart posts
 * reconnectRunnable on the fragment's main handler, which checks the peer and posts itself again
 * every second until onStop removes it. When the peer was connected, the player plays the shown
 * archive and no reconnect runs yet, checkArchiveConnection stops the archive and restarts the
 * stream, marking the restart in its reconnect flags (ArchivePeerReconnectState); resetState forgets it.
 */
package org.cyberix.android.feature.camera.ui

import android.os.Handler
import app.camera3.ArchiveStream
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
        val playing = fragment.playerState().isPlaying
        val playerSession = fragment.playerState().session
        val reconnecting = if (playerSession != null) playerSession.connection.isReconnecting() else false
        if (current.peerWasConnected && !current.reconnectInProgress && playing && archiveShown && !reconnecting) {
            val controller = fragment.cameraController
            timber.log.Timber.i("archive peer disconnected, restart SDP cursor=%s", (controller.stream as ArchiveStream).cursor)
            fragment.stopArchive()
            val toggled = !(state as StreamSessionState).restartToggle
            fragment.cameraController.restart()
            state = (state as StreamSessionState).copy(restarting = true, restartToggle = toggled)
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
