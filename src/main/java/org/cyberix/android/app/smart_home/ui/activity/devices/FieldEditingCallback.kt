/*
 * Handles the results and events of the device field editing screen, choosing its behaviour by the
 * mode number fixed at construction, so one class serves as several callbacks. Mode 0 takes the
 * loaded device and builds the editor: either the room chooser with preset chips, or a text input
 * for a name or channel title. It then wires callbacks of modes 5 and 6, plus click and text
 * listeners, into that editor. Modes 1 to 4 react to validation lists, and modes 5 and 6 refresh
 * save state after room input changes. Every mode reads and writes state held on the fragment and
 * needs its binding to be present.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.View
import androidx.lifecycle.Observer
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.ValidationWarning
import app.resource.Resource
import app.resource.ResourceStatus
import app.ui.widgets.ColorRole
import app.ui.widgets.TwoButtonDialog

/**
 * Implements a one-argument function type, so an instance can be passed wherever such a callback
 * is expected. Data is cast to the type the mode expects. Only mode 0 accepts null, so a null or
 * wrongly typed payload fails the cast in the other modes.
 */
class FieldEditingCallback(
    val fragment: DeviceFieldEditingFragment,
    val mode: Int
) : (Any?) -> Unit {

    override fun invoke(data: Any?) {
        val f = fragment

        when (mode) {
            0 -> {
                val stateData = data as Resource<Device>?
                if (stateData != null && stateData.status == ResourceStatus.SUCCESS && f.getDeviceId() == stateData.data?.id && f.device == null) {
                    f.device = stateData.data
                    f.device?.let { device ->
                        if (f.fieldType == DeviceFieldEditingFragment.FieldType.ROOM) {
                            f.binding!!.editField.apply {
                                visibility = View.GONE
                            }
                            f.binding!!.roomPresetsError.apply {
                                visibility = View.GONE
                            }

                            f.binding!!.roomsLayout.apply {
                                visibility = View.VISIBLE
                                setInputTitleText(R.string.create_new_group)
                                setRequired(false)
                            }
                            f.binding!!.saveButton.setText(R.string.create)

                            // Rooms with an empty id are left out, so they never hide a matching
                            // preset.
                            val existingRooms = f.deviceState.getRooms()
                                .filter { it.id.isNotEmpty() }
                            // Preset titles come from the string resources in ROOM_PRESETS. They
                            // are compared with trimmed room titles, ignoring case, so a room
                            // titled ' kitchen ' would hide a preset 'Kitchen'.
                            val presetTitles = DeviceFieldEditingFragment.ROOM_PRESETS.map { f.getString(it) }
                            // Preset titles that already exist as rooms are not offered again
                            val filteredPresetTitles = presetTitles.filterNot { presetTitle ->
                                existingRooms.any { it.title.trim().equals(presetTitle, ignoreCase = true) }
                            }

                            // Keys use the index after filtering, so a preset's key shifts when an
                            // earlier preset is dropped. The last branch of invoke recognises
                            // these keys by their prefix.
                            val roomPresets = filteredPresetTitles.mapIndexed { index, title ->
                                Pair("preset_room_$index", title)
                            }
                            f.binding!!.roomsLayout.setChips(ArrayList(roomPresets))
                            f.binding!!.roomsLayout.onTextChange = FieldEditingCallback(f, 5)
                            f.binding!!.roomsLayout.onCheckedChange = FieldEditingCallback(f, 6)

                            f.updateSaveButton()
                            f.binding!!.saveButton.setOnClickListener(FieldEditClickListener(f, device, 1))
                            // The observer is tied to the view lifecycle, so it is removed when
                            // the view is destroyed.
                            f.deviceState.roomCreationState.observe(f.viewLifecycleOwner, Observer(f::handleRoomCreated))
                            f.showValidationHint()
                        } else {
                            f.binding!!.editField.setHintResource(f.titleResId)
                            val value = when (f.fieldType) {
                                DeviceFieldEditingFragment.FieldType.NAME -> device.title ?: ""
                                DeviceFieldEditingFragment.FieldType.CHANNEL -> device.getChannelTitleByKey(f.channelNumber)
                                DeviceFieldEditingFragment.FieldType.ROOM -> ""
                            }
                            f.binding!!.editField.setText(value)
                            // Save starts enabled only when the prefilled value has non-blank
                            // text. For example, a device with a null title gives '' and a
                            // disabled button.
                            f.binding!!.saveButton.isEnabled = value.trim().isNotEmpty()

                            val titleWatcher = FieldValidationListener(f)
                            val shouldValidateForSmartSpeaker = f.fieldType != DeviceFieldEditingFragment.FieldType.ROOM &&
                                f.fieldType != DeviceFieldEditingFragment.FieldType.ROOM &&
                                f.deviceState.isVoiceAvailable() && device.isSmartSpeaker

                            // Banners appear only when voice control is on and the device is a
                            // smart speaker. Channel fields use the errors and warnings parsed for
                            // f.channelNumber, while other fields use the device-wide lists.
                            if (shouldValidateForSmartSpeaker) {
                                val (errors, warnings) = if (f.fieldType == DeviceFieldEditingFragment.FieldType.CHANNEL) {
                                    Pair(device.parseValidationErrors(f.channelNumber), device.parseValidationWarnings(f.channelNumber))
                                } else {
                                    Pair(device.validationErrors, device.validationWarnings)
                                }

                                when {
                                    // Errors take priority: only the first error is shown, with
                                    // the critical role. The first warning shows only when there
                                    // are no errors, and nothing shows when both lists are empty.
                                    errors.isNotEmpty() -> {
                                        DeviceFieldEditingFragment.showValidationBanner(
                                            titleWatcher.fragment,
                                            (errors.first() as ValidationWarning).message,
                                            ColorRole.CRITICAL
                                        )
                                    }
                                    warnings.isNotEmpty() -> {
                                        DeviceFieldEditingFragment.showValidationBanner(
                                            titleWatcher.fragment,
                                            (warnings.first() as ValidationWarning).message,
                                            ColorRole.WARNING
                                        )
                                    }
                                }
                            }

                            // The prefilled text is set before FieldValidationListener is
                            // attached.
                            f.binding!!.editField.setTextWatcher(FieldValidationListener(f))
                            f.binding!!.saveButton.setOnClickListener(FieldEditClickListener(f, device, 0))
                        }
                    }
                }
                Unit
            }
            // Modes 1 and 2 stop the save button's loading state and re-enable it. They then pass
            // the first item's message, or null for an empty list, to showWarningDialog.
            1 -> {
                val warnings = data as List<ValidationWarning>
                f.binding!!.saveButton.isEnabled = true
                f.binding!!.saveButton.hideLoading()
                val warning = warnings.firstOrNull()
                f.showWarningDialog(warning?.message)
                Unit
            }
            2 -> {
                val errors = data as List<ValidationWarning>
                f.binding!!.saveButton.isEnabled = true
                f.binding!!.saveButton.hideLoading()
                val warning = errors.firstOrNull()
                f.showWarningDialog(warning?.message)
                Unit
            }
            // Mode 3 builds a dialog only when none is showing, so repeated results never stack
            // dialogs. With an empty list the message falls back to change_title_description.
            // Unlike modes 1 and 2, it does not call hideLoading.
            3 -> {
                val warnings = data as List<ValidationWarning>
                f.binding!!.saveButton.isEnabled = true
                val warning = warnings.firstOrNull()
                val warningMessage = warning?.message
                if (f.warningDialog?.isShowing() != true) {
                    f.warningDialog = TwoButtonDialog(
                        f.requireContext(),
                        f.getString(R.string.warning_invalid_title_for_voice_control),
                        warningMessage ?: f.getString(R.string.change_title_description),
                        f.getString(R.string.save_anyway),
                        f.getString(R.string.change_title),
                    )
                    f.warningDialog?.showAction = DeviceFieldCallback(f, 1)
                    f.warningDialog?.leftClickAction = DeviceFieldCallback(f, 2)
                    f.warningDialog?.show()
                }
                Unit
            }
            // Mode 4 only requires a list and re-enables save, ignoring the list's contents.
            4 -> {
                data as List<*>
                f.binding!!.saveButton.isEnabled = true
                Unit
            }
            5 -> {
                // The typed room title, as the chips layout reports it.
                data as String
                f.updateSaveButton()
                Unit
            }
            else -> {
                // Preset chips carry generated keys instead of a typed title
                val value = (data as String).let { if (it.startsWith("preset_room_")) "" else it }
                // Any other mode, including 6, expects a String. A preset key such as
                // 'preset_room_2' becomes an empty originalTitle, while typed text such as 'Hall'
                // is kept as is; the save state and hint are then refreshed.
                f.originalTitle = value
                f.updateSaveButton()
                f.showValidationHint()
            }
        }
    }
}
