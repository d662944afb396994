/*
 * Decides whether the detection class of a line or perimeter editor may be changed: the camera
 * must report the class-change ability and offer more than one detection class to pick from.
 */
package camerasettings

import androidx.fragment.app.Fragment
import app.camera2.CameraSettings

object ClassChangePolicy {
    fun canChangeClass(fragment: Fragment, classChangeKey: String, settings: CameraSettings): Boolean {
        if (!fragment.isAdded || !settings.hasAbility(classChangeKey)) {
            return false
        }
        return settings.analyticsAreas.detectionObjects.objects.size > 1
    }
}
