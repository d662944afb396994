/*
 * Handles a click on the field editing screen's save button, in one of two ways chosen by the
 * constructor's mode: 0 saves a device or channel title, and any other value saves a room. Every
 * input is read from the fragment's binding, and every save goes through fragment methods. When
 * voice is available, a changed or previously flagged value is sent to
 * PlatformVersionCheck.sendValidation instead of being saved. That call gets a
 * DeviceFieldEditingAction and callbacks bound to the same fragment, and the direct save is
 * skipped.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.View
import org.cyberix.android.core.ui.CyberixTextInputWithChipsLayout
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.house.ValidationType
import app.form.state.PlatformVersionCheck

class FieldEditClickListener(
    val fragment: DeviceFieldEditingFragment,
    val device: Device,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (mode) {
            // Saves the edited device or channel title
            0 -> {
                // Only for the NAME field: the trimmed input is compared with the stored title, so
                // "  Lamp " matches "Lamp" and the screen is locked without saving.
                if (fragment.fieldType == DeviceFieldEditingFragment.FieldType.NAME) {
                    if ((fragment.binding!!.editField as CyberixEditTextInput).text.trim().toString() == device.title) {
                        fragment.lockSettings()
                        return
                    }
                }

                // Validation applies only to non-ROOM field types, and only for a smart speaker
                // when voice is available. Otherwise control falls through to saveField.
                if (fragment.fieldType != DeviceFieldEditingFragment.FieldType.ROOM &&
                    fragment.getDeviceState().isVoiceAvailable() && device.isSmartSpeaker()) {
                    val enteredName = (fragment.binding!!.editField as CyberixEditTextInput).text.trim().toString()
                    // For a channel, an unchanged name still counts as a change if that channel
                    // has stored warnings or errors, so a flagged title is validated again.
                    val hasChanges = if (fragment.fieldType == DeviceFieldEditingFragment.FieldType.CHANNEL) {
                        enteredName != device.getChannelTitleByKey(fragment.channelNumber) ||
                                device.parseValidationWarnings(fragment.channelNumber).isNotEmpty() ||
                                device.parseValidationErrors(fragment.channelNumber).isNotEmpty()
                    } else {
                        enteredName != device.title ||
                                device.getValidationMessage().isNotEmpty()
                    }

                    // The save button is disabled before the request is sent and is not re-enabled
                    // in this method.
                    if (hasChanges) {
                        (fragment.binding!!.saveButton as CyberixButton).isEnabled = false
                        val vtype = if (fragment.fieldType == DeviceFieldEditingFragment.FieldType.CHANNEL) {
                            ValidationType.CHANNEL_TITLE
                        } else {
                            ValidationType.DEVICE_TITLE
                        }
                        // The answer id is keyed per channel, so channel 2 gives "channel_2".
                        val answerId = if (fragment.fieldType == DeviceFieldEditingFragment.FieldType.CHANNEL) {
                            "channel_" + fragment.channelNumber
                        } else {
                            "device_title"
                        }
                        PlatformVersionCheck.sendValidation(
                            answerId,
                            (fragment.binding!!.editField as CyberixEditTextInput).text.trim().toString(),
                            vtype,
                            fragment.getDeviceState(),
                            fragment.presenter,
                            DeviceFieldEditingAction(fragment, device, 0),
                            FieldEditingCallback(fragment, 3),
                            FieldEditingCallback(fragment, 4),
                            DeviceFieldCallback(fragment, 5)
                        )
                        // The return skips saveField below; whatever follows validation is left to
                        // the action and callbacks passed in.
                        return
                    }
                }
                fragment.saveField(device)
            }

            // Saves the room chosen for the device
            else -> {
                // The room name is trimmed, and the loading state is shown before any branch is
                // chosen.
                val enteredRoom = (fragment.binding!!.roomsLayout as CyberixTextInputWithChipsLayout).getTextFromEdit().trim().toString()
                (fragment.binding!!.saveButton as CyberixButton).showLoading()

                // With no original room and an empty entry there is nothing to save, so only the
                // button state is refreshed and loading is hidden.
                if (fragment.originalTitle.isEmpty() && enteredRoom.isEmpty()) {
                    fragment.updateSaveButton()
                    (fragment.binding!!.saveButton as CyberixButton).hideLoading()
                } else {
                    if (fragment.getDeviceState().isVoiceAvailable() && enteredRoom.isNotEmpty()) {
                        // An existing room with a valid title needs no validation
                        val matched = fragment.getDeviceState().getDefaultRooms().any {
                            // This compares the raw edit text, not the trimmed enteredRoom. An
                            // entry with surrounding spaces therefore does not match a default
                            // room and goes to validation.
                            it.getTitle() == (fragment.binding!!.roomsLayout as CyberixTextInputWithChipsLayout).getTextFromEdit() &&
                                    it.getValidationMessage().isEmpty()
                        }
                        if (!matched) {
                            // The room path passes the chips input's voice hint where the title
                            // path passes the fragment's presenter.
                            PlatformVersionCheck.sendValidation(
                                "group_title",
                                enteredRoom,
                                ValidationType.ROOM_TITLE,
                                fragment.getDeviceState(),
                                (fragment.binding!!.roomsLayout as CyberixTextInputWithChipsLayout).getVoiceHint(),
                                DeviceFieldEditingAction(fragment, device, 1),
                                FieldEditingCallback(fragment, 1),
                                FieldEditingCallback(fragment, 2),
                                DeviceFieldCallback(fragment, 0)
                            )
                            return
                        }
                    }
                    // This is reached when voice is unavailable, the entry is empty but an
                    // original room exists, or a valid default room matched.
                    fragment.saveOrCreateRoom(device)
                }
            }
        }
    }
}
