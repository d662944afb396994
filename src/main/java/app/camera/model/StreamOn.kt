/*
 * Value object describing a stream start: camera and device ids, protocol name, and flags for
 * live, mobile and rtmpOrRtsp, with all six compared in equals.
 */
package app.camera.model

class StreamOn(
    val cameraId: String,
    val deviceId: String,
    val protocolName: String,
    val live: Boolean,
    val mobile: Boolean,
    val rtmpOrRtsp: Boolean,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StreamOn) return false

        if (cameraId != other.cameraId) return false
        if (deviceId != other.deviceId) return false
        if (protocolName != other.protocolName) return false
        if (live != other.live) return false
        if (mobile != other.mobile) return false
        if (rtmpOrRtsp != other.rtmpOrRtsp) return false

        return true
    }

    /**
     * Folds six fields with multiplier 31 in equals order; rtmpOrRtsp is last, so flipping only it
     * shifts the hash by 6, since Boolean hashes are 1231 and 1237.
     */
    override fun hashCode(): Int {
        var result = cameraId.hashCode()
        result = 31 * result + deviceId.hashCode()
        result = 31 * result + protocolName.hashCode()
        result = 31 * result + live.hashCode()
        result = 31 * result + mobile.hashCode()
        result = 31 * result + rtmpOrRtsp.hashCode()
        return result
    }

    override fun toString(): String =
        "StreamOn(cameraId=$cameraId, deviceId=$deviceId, protocolName=$protocolName, live=$live, mobile=$mobile, rtmpOrRtsp=$rtmpOrRtsp)"
}
