/*
 * Screen of StorageDevicesActivity (the storage-drive role of the merged app.holder.ComponentHolder,
 * kind 16): keeps the binding, the drive list and the chosen drive (screenId, empty until the user
 * picks one). showUsbMedia shows the local center's active-USB answer: the drives as a radio list
 * with the active one checked, or the empty state when there is none. saveSelected posts the chosen
 * drive as the active one (ApiServiceClient.postLocalCenterActiveUsb2) and closes the screen once the local center accepts it.
 */
package presentation

import android.view.View
import android.widget.Toast
import app.home3.StorageNamesAdapter
import app.resource.Resource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import logging.Logger3
import org.cyberix.android.app.smart_home.ui.activity.home.StorageDevicesActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.ActivityStorageDevicesBinding
import org.cyberix.android.core.model.StateData
import org.cyberix.android.core.model.toStateData
import org.cyberix.android.iotapi.entity.camera.UsbMedia
import org.cyberix.android.iotapi.net.ApiServiceClient
import retrofit2.Response

class IrSetCommand2Binding(val binding: ActivityStorageDevicesBinding, val activity: StorageDevicesActivity) {

    var screenId: String = ""

    val adapter = StorageNamesAdapter { name ->
        screenId = name
        binding.complete.isEnabled = true
    }

    fun showUsbMedia(resource: Resource<*>?) {
        val state = resource.toStateData<UsbMedia>()
        binding.swipeRefreshLayout.isRefreshing = state.isLoading
        when (state) {
            is StateData.Success -> {
                val media = state.data
                val drives = media.devices.orEmpty()
                adapter.setDrives(drives, media.videoserverUsbMedia)
                binding.complete.isEnabled = false
                screenId = ""
                val empty = drives.isEmpty()
                binding.noneSd.visibility = if (empty) View.VISIBLE else View.GONE
                binding.recyclerStorages.visibility = if (empty) View.GONE else View.VISIBLE
            }
            is StateData.Error -> Logger3.log.e(state.error ?: Exception(), "getSlActiveUsb onError")
            else -> Unit
        }
    }

    fun saveSelected() {
        if (screenId.isEmpty()) return
        binding.complete.isEnabled = false
        ApiServiceClient(2).postLocalCenterActiveUsb2(screenId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableObserver<Any>() {
                override fun onNext(value: Any) {
                    if ((value as Response<*>).isSuccessful) {
                        activity.finish()
                    } else {
                        Logger3.log.logWarning("postLocalCenterActiveUsb rejected, code=%s", value.code())
                        onFailed()
                    }
                }

                override fun onError(e: Throwable) {
                    Logger3.log.e(e, "postLocalCenterActiveUsb onError")
                    onFailed()
                }

                override fun onComplete() = Unit
            })
    }

    private fun onFailed() {
        binding.complete.isEnabled = true
        Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
    }
}
