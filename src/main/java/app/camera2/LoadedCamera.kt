/*
 * Holds everything loaded for one camera screen: wire data, screen and archive facts, settings,
 * stream quality and the reload flag.
 */
package app.camera2

import app.camera.webrtc.CameraWire

data class LoadedCamera(
    val reload: Boolean,
    val camera: CameraWire,
    val facts: CameraScreenFacts,
    val archive: ArchiveCameraFacts,
    val settings: CameraSettings,
    val changeQualityAvailable: Boolean,
    val quality: StreamQuality
) {
    /**
     * Returns a copy with only facts replaced and leaves the original unchanged.
     */
    fun withFacts(facts: CameraScreenFacts): LoadedCamera =
        copy(facts = facts)
}
