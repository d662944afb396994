/*
 * The house editing screen's observer of the house it edits (the role that the merged
 * app.home2.ActivityObserver ran as kind 0, the one kind created): a loaded house becomes the
 * screen's house and time zone, and the form's status shows its title; while the house is under
 * guard (its guard variable reads onGuard) the title field and the save button are disabled and the
 * hint shows the title. A saved instance state's Timezone then wins over the house's, whatever the
 * status was.
 */
package org.cyberix.android.app.smart_home.ui.activity.home

import android.os.Bundle
import androidx.lifecycle.Observer
import app.resource.Resource
import app.resource.ResourceStatus
import app.ui.binding.InputFormBinding
import org.cyberix.android.iotapi.entity.house.House

class HouseEditingObserver(
    private val activity: HouseEditingActivity,
    private val savedState: Bundle?,
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        val resource = value as Resource<*>? ?: return
        if (resource.status == ResourceStatus.SUCCESS) {
            val house = resource.data as House
            activity.house = house
            activity.timezone = house.timeZone
            val title = activity.getHouseViewModel().getHouseTitle(activity.houseId)
            activity.controller.setStatusText(title)
            if (house.guardVariable.value == "onGuard") {
                val form = activity.controller.binding as InputFormBinding
                form.inputField.isEnabled = false
                form.submitButton.isEnabled = false
                activity.controller.setHintText(title)
            }
        }
        if (savedState != null) {
            activity.timezone = savedState.getString("Timezone")
        }
    }
}
