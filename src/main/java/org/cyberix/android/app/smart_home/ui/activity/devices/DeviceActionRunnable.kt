/*
 * Carries the outcome of an asynchronous device-settings save back to the screen that started it.
 * onClose handles success and onUpdate handles failure, and kind picks which screen is involved
 * and how target and payload are cast. Each kind expects a fixed pairing: kind 0 needs a
 * DeviceProperty target with a ChannelModeSettingsFragment payload, and a mismatched pairing fails
 * with ClassCastException at the first cast. Kinds 0, 1, 2 and 5 dereference the fragment's
 * binding with !!, so they assume its view still exists. Kinds 3, 4 and 6 skip the UI work when
 * the binding is null.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import app.common.snackbar.AppUtils
import messages.makeSnackbarWithDefaults
import app.helpers.AppHelper
import app.ir.manual.ToGivingCommandDirections
import app.ir.manual.ToSetCommand1Directions
import androidx.navigation.fragment.NavHostFragment
import utils.navigateSafe
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual.IRCommandsModeEnum
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual.IRManualNamingFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceProperty
import app.camera.util2.showDeviceDetails
import app.ir.wizard.IRWizardBaseFragment

/**
 * target and payload are typed Any so one class can serve every kind, and their meaning depends
 * entirely on kind. For kind 4, payload is read only on failure, where it is the Device.
 */
public class DeviceActionRunnable(
    public val target: Any,
    public val kind: Int,
    public val payload: Any?
) : RefreshCallback {

    /** Runs [onSuccess] on success and [onFailure] on failure. */
    public constructor(onSuccess: Function0<*>, onFailure: Function0<*>) : this(onSuccess, 7, onFailure)

    /** Applies the successful result. */
    override fun onClose() {
        when (kind) {
            0 -> {
                val c = target as DeviceProperty
                val d = payload as ChannelModeSettingsFragment
                // Copying the selection into both the property and savedValue makes selectedValue
                // equal savedValue. In that state ChannelModeSettingsFragment.updateSaveButton
                // disables saving.
                val sel = d.selectedValue
                c.value = sel
                d.savedValue = sel
                val binding = d.binding!!
                (binding.saveButton as CyberixButton).hideLoading()
                d.lockSettings()
            }

            1 -> {
                val e = target as ChannelFragment
                // The payload string becomes the pending title. On success the save button is
                // hidden entirely, whereas the failure path makes it visible again.
                e.pendingTitle = payload as String
                val binding = e.binding!!
                (binding.saveButton as CyberixButton).hideLoading()
                val binding2 = e.binding!!
                (binding2.saveButton as CyberixButton).visibility = View.GONE
            }

            2 -> {
                val setSleep = payload as String
                val d = target as PowerOnStatusFragment
                val device = d.device
                // The property is updated only when the device exists and has a property with the
                // fragment's id. initialPropertyValue is still set when no such property is
                // found.
                device?.findPropertyById(d.propertyId)?.value = setSleep
                d.initialPropertyValue = setSleep
                val binding = d.binding!!
                (binding.saveSettingsButton as CyberixButton).hideLoading()
                d.lockSettings()
            }

            3 -> {
                val c = target as DeviceProperty
                val d = payload as ReminderFormFragment
                // Success sets the property's value to the literal "1". The alert itself is saved
                // only while the fragment's view exists.
                c.value = "1"
                if (d.binding != null) {
                    d.saveAlert()
                }
            }

            4 -> {
                val binding = (target as ReminderFormFragment).binding
                if (binding != null) {
                    // Success only re-enables the push switch and leaves its checked state as it
                    // is.
                    AppHelper.setTrailingSwitchEnabled(
                        binding.pushNotifications as CyberixListItem,
                        true
                    )
                }
            }

            5 -> {
                val b = target as TemperatureSensorSettingsFragment
                val device = b.device!!
                val value = payload as String
                // The returned value is stored under whichever source the fragment currently has
                // selected, not under a fixed property.
                device.setPropertyValue(value, b.selectedSource)
                b.lockSettings()
            }

            6 -> {
                val d = payload as Device
                val e = target as IRManualNamingFragment
                val binding = e.binding
                if (binding != null) {
                    (binding.confirmButton as CyberixButton).hideLoading()
                    // A non-empty defaultName or pendingTitle on IRWizardBaseFragment ends the
                    // wizard here: the device opens, the activity returns RESULT_OK (-1) and
                    // finishes. Command setup follows only when both strings are empty.
                    if (IRWizardBaseFragment.defaultName.length > 0 || IRWizardBaseFragment.pendingTitle.length > 0) {
                        d.showDeviceDetails(e.requireContext(), false, true)
                        e.requireActivity().setResult(-1, Intent())
                        e.requireActivity().finish()
                    } else {
                        // Multi-command devices go to the giving-command screen, which also
                        // receives the device type name. Other devices go to the single-command
                        // screen, and both routes use MODE_WIZARD.
                        if (d.isMultiCommandType) {
                            val navigation4 = NavHostFragment
                                .findNavController(e)
                            val navigation5 = ToGivingCommandDirections(
                                    d.controllerId,
                                    d.nodeId,
                                    IRCommandsModeEnum.MODE_WIZARD,
                                    IRWizardBaseFragment.deviceType.name
                                )
                            navigation4.navigateSafe(navigation5)
                        } else {
                            val navigation = NavHostFragment
                                .findNavController(e)
                            val navigationAction =
                                ToSetCommand1Directions(
                                    d.controllerId,
                                    d.nodeId,
                                    IRCommandsModeEnum.MODE_WIZARD
                                )
                            navigation.navigateSafe(navigationAction)
                        }
                    }
                }
            }

            else -> {
                // Kind 7, and any kind not listed above, treats target as the success lambda.
                val block = target as Function0<*>
                block.invoke()
            }
        }
    }

    /** Restores the UI after a failure and reports the error. */
    override fun onUpdate() {
        when (kind) {
            0 -> {
                // Failure clears the loading state and shows the save button again so the user can
                // retry. After the first cast, payload is smart-cast to the fragment for the
                // following lines.
                val binding = (payload as ChannelModeSettingsFragment).binding!!
                (binding.saveButton as CyberixButton).hideLoading()
                val binding2 = payload.binding!!
                (binding2.saveButton as CyberixButton).visibility = View.VISIBLE
                Toast.makeText(payload.requireContext(), R.string.error, Toast.LENGTH_SHORT).show()
            }

            1 -> {
                val binding = (target as ChannelFragment).binding!!
                (binding.saveButton as CyberixButton).hideLoading()
                val binding2 = target.binding!!
                (binding2.saveButton as CyberixButton).visibility = View.VISIBLE
                // Unlike the other kinds, this failure path re-enables the save button as well as
                // showing it.
                val binding3 = target.binding!!
                (binding3.saveButton as CyberixButton).isEnabled = true
                Toast.makeText(target.requireContext(), R.string.error, Toast.LENGTH_SHORT).show()
            }

            2 -> {
                val binding = (target as PowerOnStatusFragment).binding!!
                (binding.saveSettingsButton as CyberixButton).hideLoading()
                val binding2 = target.binding!!
                (binding2.saveSettingsButton as CyberixButton).visibility = View.VISIBLE
                Toast.makeText(target.requireContext(), R.string.error, Toast.LENGTH_SHORT).show()
            }

            3 -> {
                // For kind 3 the fragment is the payload, as in onClose. The save button is
                // recomputed after hideLoading, and a snackbar on the root layout reports the
                // error.
                val e = payload as ReminderFormFragment
                val binding = e.binding
                if (binding != null) {
                    (binding.saveButton as CyberixButton).hideLoading()
                    e.updateSaveButton()
                    AppUtils
                        .makeSnackbarWithDefaults(
                            e.binding!!.root as LinearLayout,
                            e.getString(R.string.error),
                            null,
                            null,
                            null,
                        )
                        .show()
                }
            }

            4 -> {
                (payload as Device).muted = true
                val e = target as ReminderFormFragment
                val binding = e.binding
                if (binding != null) {
                    AppHelper.setTrailingSwitchEnabled(
                        binding.pushNotifications as CyberixListItem,
                        true
                    )
                    // The switch is re-enabled and the push flag briefly set to true, then the
                    // switch is unchecked and the flag set to false. The result is an enabled,
                    // unchecked switch with push off, after which the save button is recomputed.
                    e.pushEnabled = true
                    AppHelper.setTrailingSwitchChecked(
                        e.binding!!.pushNotifications as CyberixListItem, false
                    )
                    e.pushEnabled = false
                    e.updateSaveButton()
                    AppUtils
                        .makeSnackbarWithDefaults(
                            e.binding!!.root as LinearLayout,
                            e.getString(R.string.error),
                            null,
                            null,
                            null,
                        )
                        .show()
                }
            }

            5 -> {
                val binding = (target as TemperatureSensorSettingsFragment).binding!!
                (binding.actionButton as CyberixButton).hideLoading()
                Toast.makeText(target.requireContext(), R.string.error, Toast.LENGTH_SHORT).show()
            }

            6 -> {
                val e = target as IRManualNamingFragment
                val binding = e.binding
                if (binding != null) {
                    // Clearing the saving flag and re-enabling the confirm button lets the user
                    // retry naming, and the error message is anchored to that button.
                    e.awaitingDevice = false
                    (binding.confirmButton as CyberixButton).setEnabled(true)
                    (e.binding!!.confirmButton as CyberixButton).hideLoading()
                    e.showMessage(e.binding!!.confirmButton as CyberixButton, R.string.error)
                }
            }

            else -> {
                // The fallback kind invokes payload, which is the onFailure lambda from the
                // secondary constructor.
                val d = payload as Function0<*>
                d.invoke()
            }
        }
    }
}
