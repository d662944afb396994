/*
 * Handles clicks on the video quality screen. Both kinds read the selected id from
 * qualityStreamAdapter. Kind 0 maps the selected label to a StreamQuality API value and sends it
 * as CHANGE_STREAM_QUALITY. Every other kind sends the id unchanged as CHANGE_MAIN_RESOLUTION.
 */
package app.camera.settings

import android.view.View

import app.camera2.StreamQuality
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.feature.camera.ui.settings.VideoQualityFragment

// Applies the selected stream quality or resolution; kind selects which.
class VideoQualityClickListener(
    val fragment: VideoQualityFragment,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (this.kind) {
            0 -> {
                val next = fragment
                val updateCacheMode = next.resources
                val streamAdapter = next.qualityStreamAdapter
                // The id is compared with the localized quality labels, so adapter ids must be
                // exactly those strings. For example, a selection equal to the medium label sends
                // StreamQuality.MEDIUM.wireValue. An id that matches no label sends an empty
                // string.
                val newSettings = streamAdapter.state as String
                next.onAbilityChange(
                    "CHANGE_STREAM_QUALITY",
                    when (newSettings) {
                        updateCacheMode.getString(R.string.feature_camera_quality_low) -> StreamQuality.LOW.wireValue
                        updateCacheMode.getString(R.string.feature_camera_quality_medium) -> StreamQuality.MEDIUM.wireValue
                        updateCacheMode.getString(R.string.feature_camera_quality_high) -> StreamQuality.HIGH.wireValue
                        else -> ""
                    },
                )
            }

            else -> {
                val next = fragment
                val updateCacheMode = next.qualityStreamAdapter
                // The resolution id is sent as it is, with no mapping.
                val newSettings = updateCacheMode.state as String
                next.onAbilityChange(
                    "CHANGE_MAIN_RESOLUTION",
                    newSettings,
                )
            }
        }
    }
}
