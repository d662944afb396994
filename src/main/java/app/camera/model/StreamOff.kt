/*
 * Value object describing a stream stop: camera, protocol name and two flags, mobile and archive,
 * all compared in equals.
 */
package app.camera.model

class StreamOff(
    val cameraId: String,
    val protocolName: String,
    val mobile: Boolean,
    val archive: Boolean,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StreamOff) return false

        if (cameraId != other.cameraId) return false
        if (protocolName != other.protocolName) return false
        if (mobile != other.mobile) return false
        if (archive != other.archive) return false

        return true
    }

    /**
     * Boolean.hashCode gives 1231 for true and 1237 for false; archive is folded last, so flipping
     * only archive changes the hash by exactly 6.
     */
    override fun hashCode(): Int {
        var result = cameraId.hashCode()
        result = 31 * result + protocolName.hashCode()
        result = 31 * result + mobile.hashCode()
        result = 31 * result + archive.hashCode()
        return result
    }

    override fun toString(): String =
        "StreamOff(cameraId=$cameraId, protocolName=$protocolName, mobile=$mobile, archive=$archive)"
}
