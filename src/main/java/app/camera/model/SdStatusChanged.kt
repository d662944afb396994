/*
 * Value object pairing a cameraId with a statusName string; two instances are equal only when both
 * match.
 */
package app.camera.model

/**
 * Camera SD card status changed.
 */
class SdStatusChanged(
    val cameraId: String,
    val statusName: String,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SdStatusChanged) return false

        if (cameraId != other.cameraId) return false
        if (statusName != other.statusName) return false

        return true
    }

    /**
     * Combines the two string hashes as 31 times the cameraId hash plus the statusName hash.
     */
    override fun hashCode(): Int {
        var result = cameraId.hashCode()
        result = 31 * result + statusName.hashCode()
        return result
    }

    override fun toString(): String =
        "SdStatusChanged(cameraId=$cameraId, statusName=$statusName)"
}
