/*
 * Handles taps on the storage devices screen, where the action value given at construction decides
 * the outcome. Action 0 only closes the activity. Any other value disables the binding's action
 * button and sends a storage request for the held device. The request runs on a background
 * scheduler, and its result is delivered back on the main thread to two callbacks bound to the
 * same activity.
 */
package app.home3

import io.reactivex.android.schedulers.AndroidSchedulers
import android.view.View
import app.devices.DeviceItem
import app.ui.binding.ViewStateHolder
import app.holder.ComponentHolder
import app.camera.quality.ResultObserver
import app.storage.StorageDevicesCallback
import app.workers.WorkerSchedulers
import org.cyberix.android.app.smart_home.ui.activity.home.StorageDevicesActivity
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.iotapi.net.ApiServiceClient

class StorageDeviceClickListener(
    val holder: ComponentHolder,
    val action: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                val activity = holder.second as StorageDevicesActivity
                activity.finish()
            }
            else -> {
                // The button is disabled before the request starts, and nothing in this listener
                // turns it back on.
                val binding = holder.first as ViewStateHolder
                (binding.actionButton as CyberixButton).isEnabled = false
                val activity = holder.second as StorageDevicesActivity
                val device = (holder.third as DeviceItem).device as String

                // forces the activity's lazily created view model
                activity.viewModel.value
                // Both callbacks target the same activity and differ only by their index; they are
                // passed to ResultObserver in reverse order.
                val primaryCallback = StorageDevicesCallback(activity, 0)
                val secondaryCallback = StorageDevicesCallback(activity, 1)
                ApiServiceClient(2).storageRequest(device)
                    .runOn(WorkerSchedulers.background)
                    .deliverOn(AndroidSchedulers.mainThread())
                    .listen(ResultObserver(secondaryCallback, 5, primaryCallback))
            }
        }
    }
}
