/*
 * The no-argument callbacks of the camera archive screen, chosen by kind: 3 reads the launch
 * arguments (the screen's lazy args), 4 and 6 leave the screen (the Exit buttons of the session
 * timeout and stream error dialogues), 5 resumes playback where it stopped (Proceed after the
 * session timeout), 9 tells whether the time-left toolbar may show (the zoom overlay's callback,
 * which TouchDragListener reads when a tap shows the controls again).
 */
package stream

import androidx.navigation.fragment.NavHostFragment
import args.PlaybackArgs
import org.cyberix.android.feature.camera.ui.CameraArchiveFragment

class ArchiveFragmentAction(val fragment: CameraArchiveFragment, val kind: Int) : () -> Any {
    override fun invoke(): Any {
        when (kind) {
            3 -> return PlaybackArgs.from(fragment.arguments)
            5 -> fragment.cameraController.onTimelineTapped()
            9 -> return fragment.canShowTimeLeft()
            else -> {
                // Back to the previous destination, or the camera screen closes when there is none.
                if (!NavHostFragment.findNavController(fragment).popBackStack()) {
                    fragment.activity?.finish()
                }
            }
        }
        return Unit
    }
}
