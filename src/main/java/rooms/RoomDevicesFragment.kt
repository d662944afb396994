/*
 * Extends RoomSummaryFragment with the room's device update and a voice-assistant check, backed by
 * two view models that onViewCreated obtains before handing over to the superclass.
 * updateRoomDevices sends a room update through ApiServiceClient and routes the result to the
 * caller's success or failure callback through a shared DeviceActionRunnable. Both the voice check
 * and the update read lateinit view models, so they may only run after onViewCreated.
 */
package rooms

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.chat.DeviceUpdateTask
import rooms.RoomUpdateFailureAction as UiActionRunnable
import app.home2.HomeViewModel
import app.home2.RequestCallback
import app.home2.ViewModelFactory
import app.hub.models.RoomDevice
import app.hub.models.RoomDeviceKey
import app.targetcache.AppHelpers
import feature.settings.group.RoomSummaryFragment
import feature.settings.group.SharedSettingViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceActionRunnable
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.house.HouseInfo
import org.cyberix.android.iotapi.entity.house.Room
import org.cyberix.android.iotapi.net.ApiServiceClient

class RoomDevicesFragment : RoomSummaryFragment() {


    internal lateinit var devicesViewModel: HomeDevicesViewModel
    internal lateinit var homeViewModel: HomeViewModel
    /** Shared with the device chooser through the activity (its move state). */
    internal val sharedSettingViewModel: SharedSettingViewModel by lazy {
        ViewModelProvider(requireActivity())[SharedSettingViewModel::class.java]
    }

    /**
     * The room being edited, passed as the "houseGroup" argument; null when a new room is created.
     */
    internal val roomArgs: Lazy<Room?> = lazy {
        val args = arguments
        if (args == null) {
            null
        } else if (Build.VERSION.SDK_INT >= 33) {
            args.getParcelable("houseGroup", Room::class.java)
        } else {
            @Suppress("DEPRECATION")
            args.getParcelable<Parcelable>("houseGroup") as? Room
        }
    }
    internal var allDevices: List<Device> = emptyList()
    /**
     * Starts as the same empty list instance as allDevices.
     */
    internal var selectedDevices2: List<Device> = allDevices

    internal fun hasVoiceAssistant(): Boolean {
        // A missing house id becomes empty and a missing flag becomes false, so both must be
        // present for the house-specific check; for example, local_server_room true with no
        // voice_house_id falls back to isVoiceAvailable.
        val houseId = arguments?.getString("voice_house_id") ?: ""
        val isLocal = arguments?.getBoolean("local_server_room") ?: false

        return if (isLocal && houseId.isNotEmpty()) {
            val house: HouseInfo = homeViewModel.findHouseInfo(houseId)
            // A local house counts only when it has the assistant and that assistant is ready.
            house.hasVoiceAssistant() && house.isVoiceReady()
        } else {
            homeViewModel.isVoiceAvailable()
        }
    }

    override fun createHost(): RoomDevicesFragment {
        return this
    }

    fun updateRoomDevices(
        roomId: String, selected: ArrayList<RoomDevice>, operations: ArrayList<Device>,
        success: () -> Unit, failure: () -> Unit
    ) {
        val viewModel = devicesViewModel
        // The lists are copied, so later changes by the caller cannot alter what is sent or what
        // the success task receives.
        val selectedCopy = ArrayList(selected)
        val operationsCopy = ArrayList(operations)
        val runnable = DeviceActionRunnable(success, failure)
        // host is null when the activity is absent or is not a SmartHomeBaseActivity.
        val host = activity as? SmartHomeBaseActivity
        val request = ApiServiceClient(0).updateRoom(roomId, selectedCopy, operationsCopy)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
        // Both handlers wrap the same runnable, which is built from the caller's success and
        // failure callbacks.
        val onSuccess = DeviceUpdateTask(viewModel, operationsCopy, roomId, selectedCopy, runnable, 1)
        val onError = UiActionRunnable(3, runnable)
        request.subscribe(RequestCallback(host, onError, onSuccess, 2))
    }

    internal fun Device.toRoomItem(): RoomDevice {
        return RoomDevice(
            RoomDeviceKey(this.isVideoCapable(), this.id),
            title,
            AppHelpers.getRoomOrDeviceId(this),
            getPhotoRes(),
            ""
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both view models come from this fragment's own store, so they live as long as this
        // fragment does.
        devicesViewModel = ViewModelProvider(
            viewModelStore,
            ViewModelFactory(HomeDevicesViewModel.getInstance()),
            defaultViewModelCreationExtras
        )[HomeDevicesViewModel::class.java]
        homeViewModel = ViewModelProvider(
            viewModelStore,
            ViewModelFactory(HomeViewModel.getInstance()),
            defaultViewModelCreationExtras
        )[HomeViewModel::class.java]

        // super.onViewCreated runs last, so anything the superclass sets up during it already
        // finds both view models assigned.
        super.onViewCreated(view, savedInstanceState)
    }
}
