/*
 * Base for device detail screens: it reads the node and device ids from the fragment arguments and
 * forwards matching EventBus device messages to the activity-scoped HomeDevicesViewModel.
 * Subclasses get the loaded device through onDeviceLoaded, fed by the view model's device
 * LiveData.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.net.messages.DeviceChangeMessage
import org.cyberix.android.iotapi.net.messages.DeviceRemoveMessage
import org.cyberix.android.iotapi.net.messages.DeviceStatusMessage
import org.cyberix.android.iotapi.net.messages.PropChangeMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class DeviceBaseFragment : Fragment() {
    /**
     * The view model is scoped to the activity, so all device fragments in it share one instance.
     */
    val viewModelLazy = activityViewModels<HomeDevicesViewModel>()

    /**
     * A missing "device_id" argument yields "" rather than null.
     */
    fun getDeviceId2(): String? = arguments.takeIf { it?.getString("device_id") != null }?.getString("device_id") ?: ""

    fun getViewModel(): HomeDevicesViewModel = viewModelLazy.value

    /**
     * A missing "node_id" argument yields "", so it matches only messages whose node id is also
     * "".
     */
    fun getNodeId(): String? = arguments.takeIf { it?.getString("node_id") != null }?.getString("node_id") ?: ""

    open fun onDeviceLoaded(device: Device) = Unit

    fun getRoomName(roomId: String): String? {
        // An empty roomId maps to the "without group" label. Otherwise the result is null when no
        // room of the house view model has that id.
        if (roomId.isEmpty()) return resources.getString(R.string.without_group)
        // The host must be a DeviceDetailsActivity2, or this cast throws.
        return (requireActivity() as DeviceDetailsActivity2).houseViewModel
            .getRooms()
            .firstOrNull { it.getId() == roomId }
            ?.title
    }

    fun showMessage(message: Int) {
        // When the host is another activity, the message is silently dropped.
        val activity = getActivity() as? DeviceDetailsActivity2
        if (activity != null) {
            activity.snackbar.show(
                getString(message),
                null,
                activity.snackbarMargin,
                -1,
            )
        }
    }

    override fun onStart() {
        super.onStart()
        timber.log.Timber.d("onStart")
        // Registering in onStart and unregistering in onStop means events arrive only while the
        // fragment is started, and all of them are delivered on the main thread.
        EventBus.getDefault().register(this@DeviceBaseFragment)
    }

    override fun onStop() {
        super.onStop()
        timber.log.Timber.d("onStop")
        EventBus.getDefault().unregister(this@DeviceBaseFragment)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onPropChangeMessage(propChangeMessage: PropChangeMessage) {
        // Multi-level property changes are ignored here. Subclasses can override this open
        // handler.
        if (propChangeMessage.getPropertyKind() == "GENERIC_MULTI_LEVEL") {
            return
        }

        timber.log.Timber.i("onPropertyChange onPropChangeMessage ${propChangeMessage.getNodeId()} nodeId ${getNodeId()}")

        // A message with a null deviceId is compared as "", so it matches a fragment whose
        // device_id argument is missing.
        if (getDeviceId2() != null && getNodeId() == propChangeMessage.getNodeId() && getDeviceId2() == (propChangeMessage.deviceId ?: "")) {
            getViewModel().onPropertyChanged(propChangeMessage)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceChangeMessage(deviceChangeMessage: DeviceChangeMessage) {
        timber.log.Timber.i("onPropertyChange onDeviceChangeMessage")

        // Device changes are matched by node id only.
        if (getNodeId() == deviceChangeMessage.deviceDto.getNodeId()) {
            getViewModel().onDeviceChanged(deviceChangeMessage)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceRemoveMessage(deviceRemoveMessage: DeviceRemoveMessage) {
        timber.log.Timber.i("onDeviceRemoveMessage %s", deviceRemoveMessage.nodeId)

        if (getNodeId() == deviceRemoveMessage.nodeId) {
            getViewModel().onDeviceRemoved(deviceRemoveMessage)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceStatusMessage(deviceStatusMessage: DeviceStatusMessage) {
        timber.log.Timber.i("onDeviceStatusMessage ${deviceStatusMessage.newStatus}, deviceId ${deviceStatusMessage.deviceId}")

        // Status messages are forwarded without any id filter, so the view model gets every
        // device's status change.
        getViewModel().onDeviceStatusChanged(deviceStatusMessage)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // The observer is tied to the view lifecycle, so onDeviceLoaded stops being called once
        // the view is destroyed.
        getViewModel().deviceState.observe(
            viewLifecycleOwner,
            Observer { state ->
                // Only a loaded device is shown, and only this screen's one when it names it.
                val device = state?.data as? Device ?: return@Observer
                val id = getDeviceId2()
                if (id.isNullOrEmpty() || id == device.id) {
                    onDeviceLoaded(device)
                }
            },
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
