/*
 * The launch arguments of the camera archive screen, as CameraDetailsFragment.openArchive puts them
 * in the bundle: the camera, the event link it was opened from, the archive start time and whether
 * the archive opens on a whole day of the cloud archive ("set_archive_mode").
 */
package args

import android.os.Bundle

data class PlaybackArgs(
    val cameraId: String,
    val link: String,
    val startTime: String,
    val fromCloud: Boolean,
) {
    companion object {
        /** A missing bundle or key gives empty strings and false. */
        fun from(bundle: Bundle?): PlaybackArgs = PlaybackArgs(
            bundle?.getString("camera_id") ?: "",
            bundle?.getString("camera_link") ?: "",
            bundle?.getString("startTime") ?: "",
            bundle?.getBoolean("set_archive_mode") ?: false,
        )
    }
}
