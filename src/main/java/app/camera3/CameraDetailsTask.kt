/*
 * Runs one of several deferred UI steps on the camera details fragment, chosen by the integer
 * action: stop playback, hide loading, confirm a saved change, or rebuild the stub overlay after
 * video stops. Action 2 is posted by CameraDetailsCallback and may run after the view has changed,
 * so it checks its preconditions first.
 */
package app.camera3

import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment
import app.camera.model.CameraState

class CameraDetailsTask(private val fragment: CameraDetailsFragment, private val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> fragment.stopPlayback()
            1 -> fragment.binding.loading.hide()
            2 -> {
                // Nothing is shown when there is no pending save or the root view is detached.
                if (fragment.pendingSave == null) return
                val view = fragment.binding.root
                if (!view.isAttachedToWindow) return
                val vm = fragment.viewModel as PlayerViewModel
                // getAndSet(false) clears the loading flag as it reads it, so the snackbar appears
                // at most once per time the flag is set.
                if (vm.isLoading.getAndSet(false)) {
                    CameraDetailsFragment.showSnackbar(fragment, R.string.feature_camera_changes_saved)
                }
            }
            else -> {
                fragment.clearStubState()
                fragment.showDetailsOnUi()
                fragment.stopVoiceRecorder()
                // The previous stub state is read before setState below, because the error check
                // depends on it.
                val currentState = fragment.stubRenderer.state as CameraState
                val isCameraConnected = fragment.isCameraConnected()
                val isCameraOn = fragment.isCameraOn()
                val shouldComeBackError = currentState === CameraState.CAMERA_ERROR
                // Disconnected is checked before off, and error is the fallback; for example, a
                // disconnected camera that is also off gets CAMERA_DISCONNECTED.
                val cameraState = when {
                    !isCameraConnected -> CameraState.CAMERA_DISCONNECTED
                    !isCameraOn -> CameraState.CAMERA_OFF
                    else -> CameraState.CAMERA_ERROR
                }
                // A stub that was already in the error state means the video failed to start again
                if (shouldComeBackError) {
                    CameraDetailsFragment.showSnackbar(fragment, R.string.failed_start_video)
                }
                // The new stub state is applied last, after the snackbar decision.
                fragment.stubRenderer.setState(cameraState)
            }
        }
    }
}
