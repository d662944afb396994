/*
 * Acts as one callback type whose integer action decides how its single Any? argument is read. The
 * argument can be a signal to check a pending save, a bitrate change result, a snapshot bitmap, a
 * PTZ value, or a time in milliseconds. Each branch casts the argument to the type it expects, so
 * a payload of the wrong type throws ClassCastException.
 */
package app.camera3

import android.graphics.Bitmap
import logging.Logger
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment
import viewmodel.CameraDetailsViewModel

class CameraDetailsCallback(private val fragment: CameraDetailsFragment, private val action: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (action) {
            0 -> {
                val unit = p1 as Unit
                // Posting puts the saved-state check on the root view's message queue, so it runs
                // after this callback returns.
                fragment.binding.root.post(CameraDetailsTask(fragment, 2))
            }
            1 -> {
                // A null or false result does nothing; only true resets the stream.
                val canBitrate = p1 as Boolean?
                if (canBitrate == true) {
                    (fragment.cameraViewModel as CameraDetailsViewModel).store.state.qualityChanging.update(false)
                    fragment.resetStreamState()
                    if (fragment.isLiveStreaming()) {
                        Logger.info("restartLiveCommand: stop and restart live WebRTC after quality change")
                        fragment.liveRenderer.restart()
                    }
                }
            }
            2 -> {
                val bitmap = p1 as Bitmap
                (fragment.cameraViewModel as CameraDetailsViewModel).store.state.snapshot.update(bitmap)
            }
            3 -> {
                val value = p1 as String
                (fragment.cameraViewModel as CameraDetailsViewModel).postPtzValue(value)
            }
            else -> {
                // Every code other than 0 to 3 treats the argument as a Long of milliseconds.
                val milliseconds = p1 as Long
                fragment.showTimeLeft(fragment.binding.timeLeft.root, milliseconds)
            }
        }
    }
}
