/*
 * Runs when the camera refused a new motion detection sensitivity: the previous one is selected
 * again and the screen shows the error.
 */
package app.audio

import cameramodel.MotionSensitivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.feature.camera.ui.settings.MotionDetectorSensitivityFragment

class SensitivityRollbackAction(
    private val fragment: MotionDetectorSensitivityFragment,
    private val sensitivity: MotionSensitivity
) : () -> Unit {

    override fun invoke() {
        val adapter = fragment.motionSensitivitiesAdapter
        // The previous sensitivity becomes selected and every row is refreshed, so the refused
        // selection loses its mark.
        adapter.selected = sensitivity
        adapter.notifyItemRangeChanged(0, adapter.items.size)
        val binding = fragment.binding
        if (binding != null) {
            val saveButton = binding.saveButton
            saveButton.hideProgress()
            // The save button stays enabled only while hasChanges is true. The error text is set
            // whether or not the binding exists.
            saveButton.isEnabled = fragment.hasChanges()
        }
        fragment.setErrorText(R.string.feature_camera_error)
    }
}
