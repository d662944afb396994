/*
 * Handles the clicks on DeviceSettingsActivity, with idx fixed at construction choosing the
 * action. Most branches either open a settings fragment through showSettingsFragment, or open a
 * ConfirmDialog kept in activity.scopeHandle. That dialog is only replaced when none exists or the
 * current one is not showing, so repeated taps never stack dialogs. Several branches call onDone
 * instead of acting when getCurrentHouse() is empty. Dialog buttons hand the follow-up work to
 * DeviceSettingsActionSupplier branches. The ignore switch saves through viewModel.updateDevice with a
 * MuteRevertCallback.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.ui.widgets.TwoButtonDialog as ConfirmDialog
import app.helpers.AppHelper
import app.home.DeviceFragment
import logging.Logger3
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.IRDevicesActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.DeviceStatus
import app.text2.Utils

/**
 * Each clickable view gets its own instance. idx values 0 to 16 select a branch, and any other
 * value toggles the tertiary switch.
 */
public final class DeviceSettingsActivityClickListener(
    val activity: DeviceSettingsActivity,
    val idx: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (idx) {
            0 -> {
                // progressDialog must be non-null here; it is cancelled before exitAfterRemoval
                // runs.
                activity.progressDialog!!.cancel()
                activity.exitAfterRemoval()
            }
            1 -> {
                val args = activity.buildDeviceArgs()
                activity.showSettingsFragment(DeviceSettingsFragment(), args)
            }
            2 -> {
                val args = activity.buildDeviceArgs()
                activity.showSettingsFragment(DeviceIconSettingsFragment(), args)
            }
            3 -> {
                // Any status other than ONLINE, as reported by getStatusOrUnknown, only shows a
                // one-button notice. IRDevicesActivity opens just for an online device, with the
                // node id, controller id, manual flag and class type name as extras.
                if (activity.device!!.getStatusOrUnknown() != DeviceStatus.ONLINE) {
                    val listener = activity.scopeHandle
                    if (listener == null || !listener.isShowing()) {
                        activity.scopeHandle = ConfirmDialog(activity, activity.getString(R.string.device_unavailable2), activity.getString(R.string.device_unavailable_description), activity.getString(R.string.ok))
                        activity.scopeHandle!!.showSingleButton()
                    }
                } else {
                    val nodeId = activity.device!!.nodeId
                    val controllerId = activity.device!!.controllerId
                    val isManual = activity.device!!.isMultiCommandType()
                    val type = activity.device!!.getDeviceClassType().name
                    val intent = Intent(activity, IRDevicesActivity::class.java)
                    intent.putExtra("irDeviceNodeId", nodeId)
                    intent.putExtra("obnoVoId", controllerId)
                    intent.putExtra("ir_commands_is_manual", isManual)
                    intent.putExtra("ir_commands_class_type", type)
                    activity.startActivity(intent)
                }
            }
            4 -> {
                // The switch state is written straight into device.disabled, so checked means
                // disabled = true. The same value goes to MuteRevertCallback branch 1, which
                // reverts the switch when the update fails.
                val isChecked = activity.binding.ignoreSwitch.isChecked
                activity.device!!.disabled = isChecked
                activity.viewModel.updateDevice(activity.device!!, activity, MuteRevertCallback(activity, isChecked, 1))
            }
            5 -> {
                // With no current house, the name editor is skipped and onDone is called.
                if (activity.getHouseViewModel().getCurrentHouse().isEmpty()) {
                    activity.onDone()
                } else {
                    activity.showFieldEditor(DeviceFieldEditingFragment.FieldType.NAME)
                }
            }
            6 -> {
                if (activity.getHouseViewModel().getCurrentHouse().isEmpty()) {
                    activity.onDone()
                } else {
                    // Alarm settings gets a hand-built Bundle with device, controller and node ids
                    // instead of buildDeviceArgs.
                    val args = Bundle()
                    args.putString("device_id", activity.device!!.id)
                    args.putString("controller_id", activity.device!!.controllerId)
                    args.putString("node_id", activity.device!!.nodeId)
                    activity.showSettingsFragment(AlarmSettingsFragment(), args)
                }
            }
            7 -> {
                // The ids come from the activity's own deviceId, controllerId and nodeId fields
                // rather than from device, and the house id is added as well.
                if (activity.device != null) {
                    val rootControllerId = activity.getHouseViewModel().getCurrentHouseId()
                    val deviceId = activity.deviceId
                    val controllerId = activity.controllerId
                    val nodeId = activity.nodeId
                    val args = Bundle()
                    args.putString("house_id", rootControllerId)
                    args.putString("device_id", deviceId)
                    args.putString("controller_id", controllerId)
                    args.putString("node_id", nodeId)
                    activity.showSettingsFragment(DeviceFragment(), args)
                }
            }
            8 -> {
                // guardStatus stays 0 when there is no GUARD_STATUS property. The first match is
                // parsed with toInt, which throws NumberFormatException on non-integer text. For
                // example, a value of "1" gives 1, which leads to the enable dialog.
                var guardStatus = 0
                for (property in activity.device!!.getProperties()) {
                    if (property.kind == "GUARD_STATUS") {
                        guardStatus = property.value.toString().toInt()
                        break
                    }
                }
                // A nonzero guard status shows the enable dialog instead of any interval editor.
                // Cancel goes to DeviceSettingsActionSupplier branch 1 and turn on goes to branch 2.
                if (guardStatus != 0) {
                    val listener = activity.scopeHandle
                    if (listener == null || !listener.isShowing()) {
                        activity.scopeHandle = ConfirmDialog(activity,
                            activity.getString(R.string.enable_device),
                            activity.getString(R.string.summary_periodic),
                            activity.getString(R.string.cancel),
                            activity.getString(R.string.turn_on),
                            true)
                        (activity.scopeHandle as ConfirmDialog).leftClickAction =
                            DeviceSettingsActionSupplier(activity, 1)
                        (activity.scopeHandle as ConfirmDialog).rightClickAction =
                            DeviceSettingsActionSupplier(activity, 2)
                        activity.scopeHandle!!.showDualButtons()
                    }
                } else if (activity.getHouseViewModel().getCurrentHouse().isEmpty()) {
                    activity.onDone()
                } else if (activity.device!!.hasPropertyKind("KEEP_ALIVE") ||
                    activity.device!!.hasGuardMode() &&
                    activity.device!!.hasPropertyKind("CONFIGURATION")
                ) {
                    // This point is reached when the device has KEEP_ALIVE, or has both guard mode
                    // and CONFIGURATION, since && binds tighter than ||. When offline, KEEP_ALIVE
                    // is used even for a guard-mode device. Otherwise guard mode selects
                    // CONFIGURATION, and in every case 60 is the default passed to
                    // parseIntOrDefault.
                    val propertyId: String
                    val defValue: Int
                    if (SslSocketFactoryProvider.isOffline()) {
                        propertyId = activity.device!!.getPropertyIdByKind("KEEP_ALIVE")
                        defValue = activity.device!!.parseIntOrDefault(60, "KEEP_ALIVE")
                    } else if (activity.device!!.hasGuardMode()) {
                        propertyId = activity.device!!.getPropertyIdByKind("CONFIGURATION")
                        defValue = activity.device!!.parseIntOrDefault(60, "CONFIGURATION")
                    } else {
                        propertyId = activity.device!!.getPropertyIdByKind("KEEP_ALIVE")
                        defValue = activity.device!!.parseIntOrDefault(60, "KEEP_ALIVE")
                    }
                    // Interval dialog mode 2 also receives the GUARD_MODE property id.
                    activity.showIntervalDialog(2, propertyId, defValue, activity.device!!.getPropertyIdByKind("GUARD_MODE"))
                } else if (activity.device!!.hasPropertyKind("WAKEUP_INTERVAL")) {
                    // Otherwise a WAKEUP_INTERVAL property opens mode 1 with no guard id. A device
                    // with none of these kinds gets no response to the click.
                    activity.showIntervalDialog(1, activity.device!!.getPropertyIdByKind("WAKEUP_INTERVAL"),
                        activity.device!!.parseIntOrDefault(60, "WAKEUP_INTERVAL"), null)
                }
            }
            9 -> {
                val args = activity.buildDeviceArgs()
                // Branches 9 and 10 open the same fragment and differ only in the property kind
                // argument.
                args.putString("climate_range_property_kind", "TEMPERATURE")
                activity.showSettingsFragment(ClimateRangeSettingsFragment(), args)
            }
            10 -> {
                val args = activity.buildDeviceArgs()
                args.putString("climate_range_property_kind", "HUMIDITY")
                activity.showSettingsFragment(ClimateRangeSettingsFragment(), args)
            }
            11 -> {
                val args = activity.buildDeviceArgs()
                activity.showSettingsFragment(AboutDeviceFragment(), args)
            }
            // Branch 12 removes at once, without the confirmation dialog that branch 13 shows.
            12 -> activity.removeDevice()
            13 -> {
                if (activity.device != null) {
                    if (activity.getHouseViewModel().getCurrentHouse().isEmpty()) {
                        activity.onDone()
                    } else if (SslSocketFactoryProvider.isOffline() &&
                        activity.device!!.status == DeviceStatus.UNAVAILABLE
                    ) {
                        // Offline with an UNAVAILABLE device shows a hub-unavailable notice
                        // instead of the removal confirmation.
                        val listener = activity.scopeHandle
                        if (listener == null || !listener.isShowing()) {
                            activity.scopeHandle = ConfirmDialog(activity,
                                activity.getString(R.string.hub_temporarily_unavailable),
                                activity.getString(R.string.ticket_sent_summary_error),
                                activity.getString(R.string.ok_string_2))
                            activity.scopeHandle!!.showSingleButton()
                        }
                    } else {
                        // The event is logged before the dialog check, so it is recorded even when
                        // a dialog is already showing.
                        Logger3.logger.logEvent("showConfirmationDialog")
                        val listener = activity.scopeHandle
                        if (listener == null || !listener.isShowing()) {
                            val title: String
                            // For Z-Wave devices the title is built from the remove label and "
                            // «", with appendTwo given the device title and "»?". Other devices
                            // get a fixed title.
                            if (activity.device!!.isZWave()) {
                                title = Utils.appendTwo(
                                    StringBuilder().append(activity.getString(R.string.remove)).append(" «"),
                                    activity.device!!.title, "»?")
                            } else {
                                title = activity.getString(R.string.remove_device_dialog_title)
                            }
                            val description: String
                            if (activity.device!!.isZWave()) {
                                // Z-Wave devices that are OFFLINE, NOT_WORKING, UNKNOWN or
                                // INITIALIZING get the dead-device text, and any other status gets
                                // the standard summary.
                                description = activity.getString(
                                    when (activity.device!!.status) {
                                        DeviceStatus.OFFLINE,
                                        DeviceStatus.NOT_WORKING,
                                        DeviceStatus.UNKNOWN,
                                        DeviceStatus.INITIALIZING ->
                                            R.string.remove_dead_device_dialog
                                        else -> R.string.remove_device_summary
                                    })
                            } else {
                                description = activity.getString(R.string.remove_device_dialog_summary)
                            }
                            // Only the right-hand remove button is given an action here,
                            // DeviceSettingsActionSupplier branch 0.
                            activity.scopeHandle = ConfirmDialog(activity, title, description,
                                activity.getString(R.string.cancel),
                                activity.getString(R.string.remove))
                            (activity.scopeHandle as ConfirmDialog).rightClickAction =
                                DeviceSettingsActionSupplier(activity, 0)
                            activity.scopeHandle!!.showCriticalButtons()
                        }
                    }
                }
            }
            14 -> {
                // Branches 14 and 16 and the fallback each flip a trailing switch by reading its
                // checked state and writing the opposite.
                val binding = activity.binding.notificationsItem
                AppHelper.setTrailingSwitchChecked(binding, !AppHelper.isTrailingSwitchChecked(binding))
            }
            15 -> {
                if (activity.device != null) {
                    // Power-on settings open only when a POWER_ON_STATUS property exists, and its
                    // id is added to the arguments.
                    val property = activity.device!!.findPropertyByKind("POWER_ON_STATUS")
                    if (property != null) {
                        val args = activity.buildDeviceArgs()
                        args.putString("property_id", property.getId())
                        activity.showSettingsFragment(PowerOnStatusFragment(), args)
                    }
                }
            }
            16 -> {
                val binding = activity.binding.voiceControlItem
                AppHelper.setTrailingSwitchChecked(binding, !AppHelper.isTrailingSwitchChecked(binding))
            }
            else -> {
                val binding = activity.binding.soundNotificationsItem
                AppHelper.setTrailingSwitchChecked(binding, !AppHelper.isTrailingSwitchChecked(binding))
            }
        }
    }
}
