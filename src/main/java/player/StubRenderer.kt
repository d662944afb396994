/*
 * Shows the camera details screen's stub over the player: nothing while the camera plays or
 * connects, a message for an offline or turned-off camera, and a message with a reload button
 * when the session timed out or the stream failed.
 */
package player

import android.view.View
import app.camera.model.CameraState
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.FragmentCameraDetailsBinding
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment

class StubRenderer(val binding: FragmentCameraDetailsBinding, val fragment: CameraDetailsFragment) {

    /** The stub shown now; CAMERA_IDLE until the first show. */
    var state: CameraState = CameraState.CAMERA_IDLE

    fun show(state: CameraState) {
        this.state = state
        val summary = when (state) {
            CameraState.CAMERA_DISCONNECTED -> R.string.device_status_offline
            CameraState.CAMERA_OFF -> R.string.camera_stub_off
            CameraState.CAMERA_STREAM_TIMEOUT -> R.string.camera_session_timeout
            CameraState.CAMERA_ERROR -> R.string.camera_stream_unavailable
            else -> null
        }
        if (summary == null) {
            binding.cameraStubLayout.visibility = View.GONE
            if (state == CameraState.CAMERA_ONLINE) binding.loadProgressBar.visibility = View.GONE
            return
        }
        binding.loadProgressBar.visibility = View.GONE
        binding.cameraStubLayout.visibility = View.VISIBLE
        binding.cameraStubSummary.setText(summary)
        // A timed-out or failed stream can be started again; an offline or turned-off camera can't.
        val canReload = state == CameraState.CAMERA_STREAM_TIMEOUT || state == CameraState.CAMERA_ERROR
        binding.cameraStubButton.visibility = if (canReload) View.VISIBLE else View.GONE
        binding.cameraStubButton.setText(R.string.reload_string)
        binding.cameraStubButton.setOnClickListener {
            show(CameraState.CAMERA_IDLE)
            fragment.startLiveStream()
        }
    }
}
