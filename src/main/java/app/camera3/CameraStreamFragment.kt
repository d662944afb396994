/*
 * Base of the camera stream screens (CameraArchiveFragment): the view that shows the frames, the
 * stream stop and time selection hooks, the snackbar margins, and the main-thread handler through
 * which player callbacks (ViewEventForwarder, PlayerEventHandler, ManagerCallback) reach the
 * screen instead of calling it from their own threads.
 */
package app.camera3

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import app.ui.widgets.SnackbarMargins

abstract class CameraStreamFragment : Fragment() {

    /** Main-thread handler the posted player events run on. */
    val streamHandler = Handler(Looper.getMainLooper())

    /** The view that currently renders the frames (WebRTC renderer or ExoPlayer surface). */
    abstract fun renderView(): View

    /** The player stopped streaming. */
    abstract fun onStreamStopped()

    /** A time was picked on the timeline; subclasses that play the archive seek to it. */
    open fun onTimeSelected(time: Long) {
    }

    /** Margins of the snackbars shown over the player. */
    open fun snackbarMargins(): SnackbarMargins = SnackbarMargins(0, 0, 0, 12)

    fun post(action: Runnable) {
        streamHandler.post(action)
    }

    /** Runs a player action on the main thread. */
    fun postAction(action: Function0<*>) {
        streamHandler.post { action.invoke() }
    }

    /** Runs a playback state update on the main thread. */
    fun postUpdate(update: Function0<*>) {
        streamHandler.post { update.invoke() }
    }
}
