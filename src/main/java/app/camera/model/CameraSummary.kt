/*
 * Holds one camera's ids, title, status and recording flags, preview link and favorite mark.
 */
package app.camera.model

data class CameraSummary(
    @JvmField
    val id: String,
    @JvmField
    val houseId: String,
    @JvmField
    val title: String,
    @JvmField
    val nodeId: String,
    @JvmField
    val availability: CameraAvailability,
    @JvmField
    val enabled: Boolean,
    @JvmField
    val recording: Boolean,
    @JvmField
    val patrolOn: Boolean,
    @JvmField
    val roomId: String,
    @JvmField
    val previewUrl: String,
    @JvmField
    val favorite: Boolean
)
