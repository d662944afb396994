/*
 * Camera analytics step: once the cameras list is loaded, the camera named by the "deviceId" argument becomes the step camera.
 * One of the roles that app.scripts.ui.StateObserver held under a kind number; the caller
 * creates this observer with the same target it passed there.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts.steps

import androidx.lifecycle.Observer
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import app.resource.Resource
import app.resource.ResourceStatus

class CameraAnalyticsCamerasObserver(@JvmField val target: Any) : Observer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        // This observer acts only on SUCCESS. It scans the view model's camera list for the id equal
        // to the "deviceId" argument, which defaults to an empty string, and stores the first
        // match as camera. If nothing matches, camera keeps its previous
        // value.
        val target = this.target as CameraAnalyticsStepFragment
        val result = value as Resource<*>
        if (result.status === ResourceStatus.SUCCESS) {
            val args = target.requireArguments()
            val camerasList: String = args.getString("deviceId", "")
            // The cameras come from viewModel2 rather than from result.data, so the
            // emission only signals that the list is ready. The early return means that of
            // two cameras with the same id, only the first is ever selected.
            for (item in target.viewModel2.cameras as Iterable<*>) {
                val cameraItem = item as CameraCommon
                val id = cameraItem.id
                if (id == camerasList) {
                    target.camera = cameraItem
                    return
                }
            }
        }
    }
}
