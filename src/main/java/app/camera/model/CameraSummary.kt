/*
 * Holds one camera's ids, title, status and recording flags, preview link and favorite mark.
 */
package app.camera.model

data class CameraSummary(
    val id: String,
    val houseId: String,
    val title: String,
    val nodeId: String,
    val availability: CameraStatus2,
    val enabled: Boolean,
    val recording: Boolean,
    val patrolOn: Boolean,
    val roomId: String,
    val previewUrl: String,
    val favorite: Boolean
)
