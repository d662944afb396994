/*
 * Opens the event's camera video link through the holder's listener. Written from its caller; it
 * was kind 27 of the merged app.chat.ActionClickListener, whose target and argument it keeps.
 */
package app.device.ui

import android.content.Intent
import android.view.View
import app.devices.types.DeviceService
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home.ui.activity.WebViewActivity
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.iotapi.entity.events.Event

/** Opens the event's camera video link through the holder's listener. */
class EventVideoLinkClickListener(private val target: Any?, private val argument: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        val holder = target as BottomNavHolder
        val link = argument as Event.LinkObj
        val listener = holder.listener
        // Nothing happens when the holder has no listener.
        listener?.let {
            val cameraLink = link.mobileLinkVideo
            val cameraId = link.cameraId
            val startTime = link.startTime

            val fragment = it.fragment
            val service = fragment.deviceServiceLazy.value as DeviceService

            val activity = fragment.requireActivity()

            // The stored videoserver preference picks the screen. One matched value opens
            // the web view screen, and any other value opens camera details. NATIVE is
            // used when nothing is stored.
            val isFlussonic = SslSocketFactoryProvider.deviceSettings.authPrefs.getString("videoserver", "NATIVE") == "FLUSSONIC"
            val intent = if (isFlussonic) {
                Intent(activity, WebViewActivity::class.java)
            } else {
                Intent(activity, CameraDetailsActivity::class.java)
            }
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP

            // Both screens receive the same three extras: the video link, the camera id
            // and the start time.
            intent.putExtra("camera_link", cameraLink)
            intent.putExtra("camera_id", cameraId)
            intent.putExtra("startTime", startTime)

            activity.startActivity(intent)
        }
    }
}
