/*
 * The voice control state of a camera on its settings screen: whether voice control is on, whether
 * the camera has sound notifications and whether they are on, and whether voice control is blocked
 * by validation errors or warnings of the device or its room, with the message that says why.
 */
package app.camera.settings

data class CameraVoiceState(
    val isVoiceEnabled: Boolean,
    val hasSoundNotifications: Boolean,
    val isSoundNotificationsEnabled: Boolean,
    val isVoiceBlocked: Boolean,
    val voiceBlockedReason: String,
)
