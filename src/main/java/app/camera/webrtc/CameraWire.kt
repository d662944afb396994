/*
 * Wraps a camera and writes a raw stream status to its HLS or RTMP status, chosen from the active
 * live stream URL.
 */
package app.camera.webrtc

import app.model.StreamType
import org.cyberix.android.iotapi.entity.camera.CameraCommon

class CameraWire(wire: CameraCommon) {
    val camera: CameraCommon

    init {
        this.camera = wire
    }

    /** The wrapped camera, as the details screen names it. */
    val common: CameraCommon get() = camera

    fun applyValue(stateRaw: String) {
        val camera = this.camera
        // If the URL is neither HLS nor RTMP, nothing is written.
        when {
            StreamType.isHls(camera.activeLiveStreamUrl) -> camera.setHlsStreamStatus(stateRaw)
            StreamType.isRtmp(camera.activeLiveStreamUrl) -> camera.setRtmpStreamStatus(stateRaw)
        }
    }
}

/**
 * The moment the camera's live picture shows: the present, as the timeline's live edge (a live
 * stream carries no clock of its own here).
 */
fun CameraCommon.liveTime(): Long = System.currentTimeMillis()
