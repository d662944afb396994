/*
 * How LocalServerRemoteSettingsActivity finds the local center it configures: controllerRepository
 * names the current house's default controller and fetches its devices, LocalPlatformDeviceObserver
 * picks the LOCAL_PLATFORM device among them, and RemoteControllerListener (the fetch-result role of
 * the merged MultiListener, kind 9) binds that device to the screen. ImageOptions.showLoading puts a
 * row into its waiting state until then.
 */
package org.cyberix.android.app.smart_home.ui.activity.home

import app.home2.DeviceChangeCallback
import app.home2.HomeViewModel
import app.home2.LocalPlatformDeviceObserver
import app.home2.RemoteKeyLayout
import app.network2.SslSocketFactoryProvider
import app.support.ImageOptions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.house.Controller
import org.cyberix.android.iotapi.net.ApiServiceClient
import timber.log.Timber

/** The controllers of the house the activity shows. */
class LocalCenterControllers(private val homeViewModel: HomeViewModel) {

    /**
     * The id of the local center's controller: the first physical controller of the center's house
     * (the one the app switched to), the current house's when that is the center's house, else the
     * houses list's entry for it; null when there is none. The current house stays the cloud one
     * while the app is switched to a center only for its settings.
     */
    fun getDefaultController(): String? {
        val centerHouseId = SslSocketFactoryProvider.deviceSettings.getSlHouseId().orEmpty()
        val house = homeViewModel.getHouse()
        if (centerHouseId.isEmpty() || house.getId() == centerHouseId) {
            return (house.getPhysicalControllers().firstOrNull() as Controller?)?.id
        }
        return homeViewModel.findHouseInfo(centerHouseId).getControllersExceptVirtual().firstOrNull()?.id
    }

    /**
     * Loads the controller's devices and reports its local center device (or a failure, also
     * when there is no controller) to the callback on the main thread.
     */
    fun fetchController(controllerId: String?, callback: DeviceChangeCallback) {
        if (controllerId == null) {
            callback.onFailure(RuntimeException("LocalCenter not found"))
            return
        }
        ApiServiceClient(ApiServiceClient.TYPE_DEVICES).getDevicesByController(controllerId)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LocalPlatformDeviceObserver(callback))
    }
}

val SmartHomeBaseActivity.controllerRepository: LocalCenterControllers
    get() = LocalCenterControllers(houseViewModel)

/** A row waiting for data: a loading hint, and no taps until the row is drawn again. */
fun ImageOptions.showLoading(item: CyberixListItem) {
    item.setHint(item.context.getString(R.string.loading))
    item.getChildAt(0)?.isEnabled = false
}

/** Binds the fetched local center to the activity and draws both rows from it. */
class RemoteControllerListener(private val activity: LocalServerRemoteSettingsActivity) : DeviceChangeCallback {

    override fun onDeviceChanged(device: Device) {
        Timber.i("local center %s %s", device.title, device.id)
        activity.controllerBinding = RemoteKeyLayout(device, 0)
        activity.screen.updateRemoteState(device.getOvpnState(), true)
        releaseSupportRow()
    }

    /** Without a local center the rows leave their waiting state; the switch stays unbound. */
    override fun onFailure(runtimeException: RuntimeException) {
        Timber.e(runtimeException, "local center not loaded")
        activity.screen.updateRemoteState("", true)
        releaseSupportRow()
    }

    private fun releaseSupportRow() {
        val item = activity.screen.binding.remoteSupport
        item.setHint(null)
        item.getChildAt(0)?.isEnabled = true
    }
}
