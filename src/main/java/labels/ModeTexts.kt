/*
 * Mode choices that the app has no text for: modes the camera allows that are not among the
 * app's known values. They are listed under their own wire value.
 */
package labels

import app.camera.settings.ModeOption

object ModeTexts {
    fun unavailableModes(knownValues: List<String>, allowed: List<*>): List<ModeOption> =
        allowed.filterIsInstance<String>().filter { it !in knownValues }.map { ModeOption(it, it) }
}
