/*
 * Which recording modes the recording screen draws. The app has no switch that narrows them, so
 * event modes (and with them continuous recording) are always offered; the camera's capability
 * list then decides which drawn modes can be picked.
 */
package features

object RecordFeatures {

    @JvmStatic
    fun eventModesEnabled(): Boolean = true
}
