/*
 * Handles the lighting list of SyraBexFragment: a device row's switch sends the item's on/off
 * property to its controller, a room header's switch patches that room's dashboard switch in the
 * fragment's section; a click on a row or a header flips its switch the same way. The new state
 * is shown at once; a failed request reloads the section items, so the list shows the server's
 * state again.
 */
package app.syrabex

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.RefreshCallback
import org.cyberix.android.iotapi.entity.dashboards.GeneralSwitch
import org.cyberix.android.iotapi.entity.device.DevicePropertyValue
import org.cyberix.android.iotapi.net.ApiServiceClient
import org.cyberix.android.iotapi.net.IDashboards

class DashboardPresenter(val fragment: SyraBexFragment) : DashboardListener {

    override fun onItemInnerClick(holder: LightItemViewHolder) {
        val item = holder.innerItem ?: return
        onClickLightSwitch(holder, !item.isOn)
    }

    override fun onClickLightSwitch(holder: LightItemViewHolder, isChecked: Boolean) {
        val item = holder.innerItem ?: return
        item.setOn(isChecked)
        holder.bindingAdapter?.notifyItemChanged(holder.bindingAdapterPosition)
        HomeDevicesViewModel.sendDevicePropertyValue(
            item.controllerId,
            item.nodeId,
            item.propertyId,
            DevicePropertyValue(isChecked.toString()),
            object : RefreshCallback {
                override fun onClose() = Unit

                override fun onUpdate() = fragment.loadSectionItems()
            },
        )
    }

    fun onItemSectionHeaderClick(holder: RoomViewHolder) {
        val section = holder.sectionItem ?: return
        onClickHeaderSwitch(holder, !section.isPosition)
    }

    fun onClickHeaderSwitch(holder: RoomViewHolder, isChecked: Boolean) {
        val section = holder.sectionItem ?: return
        section.isPosition = isChecked
        holder.bindingAdapter?.notifyItemChanged(holder.bindingAdapterPosition)
        (ApiServiceClient(6).service as IDashboards)
            .patchSectionItemSwitch(fragment.houseId, fragment.sectionId, section.id, GeneralSwitch(isChecked))
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, { fragment.loadSectionItems() })
    }
}
