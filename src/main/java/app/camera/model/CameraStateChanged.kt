/*
 * Value object keyed by cameraId, stateName and newValue as plain strings; all three take part in
 * equals, hashCode and toString.
 */
package app.camera.model

/**
 * A named state value changed for one camera.
 */
class CameraStateChanged(
    val cameraId: String,
    val stateName: String,
    val newValue: String,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CameraStateChanged) return false

        if (cameraId != other.cameraId) return false
        if (stateName != other.stateName) return false
        if (newValue != other.newValue) return false

        return true
    }

    /**
     * Folds the three strings with multiplier 31 in equals order, so a changed newValue normally
     * changes the hash.
     */
    override fun hashCode(): Int {
        var result = cameraId.hashCode()
        result = 31 * result + stateName.hashCode()
        result = 31 * result + newValue.hashCode()
        return result
    }

    override fun toString(): String =
        "CameraStateChanged(cameraId=$cameraId, stateName=$stateName, newValue=$newValue)"
}
