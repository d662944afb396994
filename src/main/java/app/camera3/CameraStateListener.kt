/*
 * Handles three value callbacks for the archive fragment, with kind deciding how the untyped value
 * is cast and used: a PTZ string, a Long timestamp or a Boolean.
 */
package app.camera3

import androidx.constraintlayout.widget.ConstraintLayout
import app.camera.player.CameraDetailsActions
import app.logging.Logger3 as Logger
import org.cyberix.android.feature.camera.ui.CameraArchiveFragment

class CameraStateListener(
    val fragment: CameraArchiveFragment,
    val kind: Int,
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val ptz = value as String
                (fragment.actions() as CameraDetailsActions).postPtzValue(ptz)
            }
            1 -> {
                val timestamp = value as Long
                // The time overlay is placed on the binding root, which must be a ConstraintLayout
                // or the cast throws.
                val overlay = fragment.binding.root as ConstraintLayout
                fragment.showTimeOverlay(overlay, timestamp)
            }
            else -> {
                // Both false and null return early; only true clears the live flag and refreshes
                // the camera state.
                if ((value as Boolean?) != true) return
                (fragment.actions() as CameraDetailsActions).viewModel.playbackState.liveFlag.setValue(false)
                fragment.updateCameraState()

                // Перезапускаем WebRTC только если сейчас live
                if (fragment.hasStream() && fragment.cameraController.getPlayState() == CameraMode.LIVE) {
                    Logger.info("restartLiveCommand: stop live WebRTC after quality change and start by onStreamAvailable")
                    fragment.webRtc().stop()
                }
            }
        }
    }

}
