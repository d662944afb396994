/*
 * The resources of the info sheet that SimpleInfoBottomSheet shows: the voice-control notice the
 * main screen opens after a device is added (MainActivity, VoiceControlDialogs). -1 leaves a part
 * unset: no icon, the back text on the button, the layout's background and navigation-bar colour.
 */
package app.camera.base

import org.cyberix.android.app.smart_home_services.R

object BaseCameraFragment {
    @JvmField val titleRes = R.string.voice_control_info_title
    @JvmField val iconRes = -1
    @JvmField val descriptionRes = R.string.voice_control_info_description
    @JvmField val buttonTextRes = -1
    @JvmField val backgroundRes = -1
    @JvmField val accentColorRes = -1
}
