/*
 * Whether the camera's person detection is switched on: its person_on_off state is "1".
 */
package cameradata

import app.camera2.CameraSettings

object PersonDetection {
    fun isEnabled(settings: CameraSettings): Boolean = settings.getStateValue("person_on_off") == "1"
}
