/*
 * Value object for a device seen during pairing, identified by id and nodeId and flagged as camera
 * and online.
 */
package app.camera.model

class PairingDevice(
    val id: String,
    val nodeId: String,
    val isCamera: Boolean,
    val online: Boolean,
) {
    /**
     * Both flags take part in equality, so a device going offline yields an object not equal to
     * the previous one.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PairingDevice) return false

        if (id != other.id) return false
        if (nodeId != other.nodeId) return false
        if (isCamera != other.isCamera) return false
        if (online != other.online) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + nodeId.hashCode()
        result = 31 * result + isCamera.hashCode()
        result = 31 * result + online.hashCode()
        return result
    }

    override fun toString(): String =
        "PairingDevice(id=$id, nodeId=$nodeId, isCamera=$isCamera, online=$online)"
}
