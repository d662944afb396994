/*
 * Base of the camera stream screens (CameraArchiveFragment): the view that shows the frames, the
 * stream stop and time selection hooks, the snackbar margins, and the main-thread handler through
 * which player callbacks (ViewEventForwarder, PlayerEventHandler, ManagerCallback) reach the
 * screen instead of calling it from their own threads. It stands on the player base
 * io.BaseCameraFragment: its capture view and snackbar margins are these hooks; a picked archive
 * date reaches the screen as onTimeSelected.
 */
package app.camera3

import android.os.Handler
import android.os.Looper
import android.view.View
import app.ui.widgets.SnackbarMargins
import io.BaseCameraFragment

abstract class CameraStreamFragment : BaseCameraFragment() {

    override fun getCaptureView(): View = renderView()

    override fun getSnackbarMargins(): SnackbarMargins = snackbarMargins()

    /** Main-thread handler the posted player events run on. */
    val streamHandler = Handler(Looper.getMainLooper())

    /** The view that currently renders the frames (WebRTC renderer or ExoPlayer surface). */
    abstract fun renderView(): View

    /** The player stopped streaming. */
    abstract fun onStreamStopped()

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
