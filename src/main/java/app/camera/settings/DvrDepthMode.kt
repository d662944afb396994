/*
 * How the recording-depth list of SetupDVRFragment reads its options: whether depths are compared
 * in hours (otherwise in days), and whether every option is offered regardless of the tariff.
 */
package app.camera.settings

class DvrDepthMode(
    private val hourDepth: Boolean,
    private val unrestricted: Boolean,
) {
    fun isHourDepth(): Boolean = hourDepth

    fun isUnrestricted(): Boolean = unrestricted
}
