/*
 * Activity-scoped state shared by the camera settings screens: changesSaved is set by the screen
 * that saved and consumed by the next screen to resume, which then shows the saved message.
 */
package app.camera3

import androidx.lifecycle.ViewModel
import java.util.concurrent.atomic.AtomicBoolean

class CameraSettingsViewModel : ViewModel() {
    val changesSaved = AtomicBoolean(false)
}
