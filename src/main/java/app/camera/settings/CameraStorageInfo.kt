/*
 * A camera's storage figures as the storage screen shows them: the used percentage, the space
 * taken by regular and event recordings, the free and total space, the SD card status name and
 * the USB media of the video server.
 */
package app.camera.settings

data class CameraStorageInfo(
    val percentUsage: Int,
    val regularRecordingLength: Int,
    val eventsRecordingLength: Int,
    val freeSpace: Int,
    val totalSpace: Int,
    val sdStatus: String,
    val videoserverUsbMedia: String,
)
