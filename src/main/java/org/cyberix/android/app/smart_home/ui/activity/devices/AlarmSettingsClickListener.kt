/*
 * Handles clicks on AlarmSettingsFragment, where kind 0 opens the room field editor and any other
 * kind (the save button) may run a room-title check before saving. The check goes through
 * PlatformVersionCheck.sendValidation. It uses RoomTitleCallback and FooterViewHolder callbacks
 * bound to the same fragment, so its results come back to that fragment's save button and editor.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.os.Bundle
import android.view.View
import app.form.state.PlatformVersionCheck
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.iotapi.entity.house.ValidationType

public class AlarmSettingsClickListener(
    public val fragment: AlarmSettingsFragment,
    public val kind: Int
) : View.OnClickListener {
    /**
     * Action on user click.
     *
     * @param view
     * Source of event.
     */
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // The bundle is always built, but it is used only when the fragment is not hosted
                // by DeviceSettingsActivity. Missing fragment arguments yield empty controller and
                // node ids.
                val dataBundle = Bundle().apply {
                    putString("device_id", fragment.getDeviceId())
                    val controllerArgs = fragment.arguments
                    putString(
                        "controller_id",
                        if (controllerArgs != null) controllerArgs.getString("controller_id") else ""
                    )
                    val nodeArgs = fragment.arguments
                    putString("node_id", if (nodeArgs != null) nodeArgs.getString("node_id") else "")
                    putSerializable(
                        "device_field_type",
                        DeviceFieldEditingFragment.FieldType.ROOM
                    )
                }
                // Inside DeviceSettingsActivity the activity shows the ROOM editor itself.
                // Otherwise a new DeviceFieldEditingFragment is forwarded with the bundle.
                val screen = (fragment.activity as? DeviceSettingsActivity)
                if (screen != null) {
                    screen.showFieldEditor(DeviceFieldEditingFragment.FieldType.ROOM)
                } else {
                    fragment.forwardToSettings(DeviceFieldEditingFragment(), dataBundle)
                }
            }

            else -> {
                val room = fragment.selectedRoom
                // The check runs only when editing is allowed, the device is a smart speaker and
                // the room exists with a non-empty validationMessage. If any condition fails, the
                // location is saved directly, and a null device makes the smart-speaker test
                // false.
                if (fragment.getDeviceState().isVoiceAvailable() && fragment.device?.isSmartSpeaker == true && fragment
                        .selectedRoom != null && room != null && room.validationMessage.length > 0
                ) {
                    val saveButton = (fragment.binding!!.saveButton as CyberixButton)
                    // The loading indicator appears before the check starts. RoomTitleCallback
                    // kind 3, passed as onFinished, hides it again, and kind 2, passed as onValid,
                    // hides the banner and saves the location.
                    saveButton.showLoading()
                    val titleCheck = PlatformVersionCheck
                    val title = room.getTitle()
                    val key = "group_title"
                    val validationType = ValidationType.ROOM_TITLE
                    val deviceState = fragment
                        .getDeviceState()
                    val formState = fragment
                        .callback
                    val onValid = RoomTitleCallback(fragment, 2)
                    val function0 = FooterViewHolder(fragment, 2)
                    val function03 = FooterViewHolder(fragment, 3)
                    val onFinished = RoomTitleCallback(fragment, 3)
                    titleCheck
                        .sendValidation(
                            key,
                            title,
                            validationType,
                            deviceState,
                            formState,
                            onValid,
                            function0,
                            function03,
                            onFinished
                        )
                } else {
                    fragment.saveLocation()
                }
            }
        }
    }
}
