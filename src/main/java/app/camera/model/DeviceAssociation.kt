/*
 * A CameraEvent reporting association progress for the device with nodeId: its current
 * AssociationStage and whether it is ready.
 */
package app.camera.model

class DeviceAssociation(
    val nodeId: String,
    val subStage: AssociationStage,
    val ready: Boolean,
) : CameraEvent {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceAssociation) return false

        if (nodeId != other.nodeId) return false
        if (subStage != other.subStage) return false
        if (ready != other.ready) return false

        return true
    }

    /**
     * Combines nodeId, subStage and ready with multiplier 31, matching the fields that equals
     * compares.
     */
    override fun hashCode(): Int {
        var result = nodeId.hashCode()
        result = 31 * result + subStage.hashCode()
        result = 31 * result + ready.hashCode()
        return result
    }

    override fun toString(): String =
        "DeviceAssociation(nodeId=$nodeId, subStage=$subStage, ready=$ready)"
}
