/*
 * Opens the clicked guard camera. Written from its caller; it was kind 8 of the merged
 * app.chat.ActionClickListener, whose target and argument it keeps.
 */
package app.guard

import android.content.Intent
import android.view.View
import app.logging.Logger3 as AnalyticsLogger
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import org.cyberix.android.iotapi.entity.house.GuardModel

/** Opens the clicked guard camera. */
class GuardCameraClickListener(private val target: Any?, private val argument: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        val cameraViewHolder = target as CameraViewHolder
        val model = argument as GuardModel
        val cameraInfoHolder = cameraViewHolder.clickListener.source
        // A CameraCommon is built from the guard model's camera id and title, and its id and
        // title go into the intent.
        val builder = CameraCommon().Builder()
        builder.setTitle(model.title)
        builder.setId(model.cameraId)
        val currentDevice = builder.build()

        AnalyticsLogger.log.info("launchCameraActivity %s", currentDevice.id)
        val context = cameraInfoHolder.requireContext()
        val cameraIntent = Intent(context, CameraDetailsActivity::class.java)
        // FLAG_ACTIVITY_SINGLE_TOP reuses the camera screen if it is already on top of the
        // task instead of stacking a second copy.
        cameraIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP

        cameraIntent.putExtra("camera_id", currentDevice.id)
        cameraIntent.putExtra("camera_title", currentDevice.title)
        cameraInfoHolder.startActivity(cameraIntent)
    }
}
