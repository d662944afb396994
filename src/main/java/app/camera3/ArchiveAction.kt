/*
 * Wraps callbacks of the camera archive screen as a no-argument function whose result depends on
 * position. Most positions run a side effect on the CameraArchiveFragment and return Unit.
 * Position 3 returns a PlaybackSource built from a bundle, and position 9 returns whatever the
 * fragment's buildResult yields. A caller must therefore cast the Any result to suit the position
 * it created the instance with.
 */
package app.camera3

import android.app.Activity
import android.os.BaseBundle
import app.camera.model.PlaybackSource
import androidx.navigation.fragment.NavHostFragment
import timber.log.Timber
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home.ui.activity.camera.player.CameraDetailsViewModel
import org.cyberix.android.feature.camera.ui.CameraArchiveFragment
import app.camera.player.CameraDetailsArchiveHost

/**
 * position is fixed at construction. Unknown values fall through to resetting the camera state,
 * the same as position 10.
 */
class ArchiveAction(val fragment: CameraArchiveFragment, val position: Int) :
    () -> Any {
    override fun invoke(): Any {
        when (position) {
            0 -> {
                (fragment.requireActivity() as CameraDetailsActivity).vibrate()
                return Unit
            }

            1 -> {
                // Positions 1 and 11 both refresh this camera's archive through the fragment's
                // archive host.
                ArchiveHost.refreshCameraArchive(
                    fragment.archiveHost(),
                    fragment.cameraId()
                )
                return Unit
            }

            2 -> {
                val f = fragment
                val host = f.archiveHost()
                val cameraId = f.cameraId()
                val controller =
                    f.cameraController
                val timestamp =
                    (controller.archiveState as StreamSessionState).clock
                val detailsHost = host as CameraDetailsArchiveHost
                val viewModel: CameraDetailsViewModel = detailsHost.viewModel
                viewModel.archiveLoader.load(timestamp, cameraId)
                return Unit
            }

            3 -> {
                // Playback parameters come from the fragment arguments
                val base: BaseBundle? = fragment.arguments
                // A null bundle or a missing key falls back to empty strings and false. A
                // PlaybackSource is therefore always returned, possibly with an empty camera id.
                val id = base?.getString("camera_id") ?: ""
                return PlaybackSource(
                    id,
                    base?.getString("camera_link") ?: "",
                    base?.getString("startTime") ?: "",
                    base?.getBoolean("set_archive_mode") ?: false
                )
            }

            4 -> {
                val controller = fragment.cameraController
                // Positions 4 and 6 both forward to onTimelineTapped on the current controller.
                controller.onTimelineTapped()
                return Unit
            }

            5 -> {
                val f = fragment
                // Close the screen when there is nothing to go back to
                if (!NavHostFragment.findNavController(f).popBackStack()) {
                    val activity: Activity? = f.activity
                    // finish runs only when the check fails and a non-null activity is available;
                    // the result is Unit either way.
                    activity?.finish()
                }
                return Unit
            }

            6 -> {
                val timelineState = fragment.cameraController
                timelineState.onTimelineTapped()
                return Unit
            }
            7 -> {
                val f = fragment
                val controller =
                    f.cameraController
                // The session state is read and logged before pauseForSessionTimeout runs, so it
                // records the value from before the pause.
                Timber.i(
                    "The player is paused due to the session timeout %s",
                    controller.sessionState()
                )
                f.pauseForSessionTimeout(true)
                return Unit
            }

            8 -> {
                val ptBinding =
                    fragment.cameraController
                val pt =
                    ptBinding.binding.ptController
                // Sends the literal command center to the PT controller held by the current
                // controller's binding.
                pt.sendCommand("center")
                return Unit
            }

            9 -> return fragment.buildResult()

            10 -> {
                fragment.resetCameraState()
                return Unit
            }

            11 -> {
                ArchiveHost.refreshCameraArchive(
                    fragment.archiveHost(),
                    fragment.cameraId()
                )
                return Unit
            }

            else -> {
                fragment.resetCameraState()
                return Unit
            }
        }
    }
}
