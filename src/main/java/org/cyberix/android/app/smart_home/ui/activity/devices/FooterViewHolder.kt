/*
 * Dispatches one of four callback bodies, chosen by the id given at construction, each writing
 * into an AlarmSettingsFragment and usually asking it to redraw. Ids 0 and 1 take a Resource for
 * the rooms and the device. A finished status, success or error, sets the matching loaded flag, so
 * updateUi can go ahead once both flags are set, while other statuses are ignored. Id 2 takes a
 * list of validation warnings, stops the save button spinner and opens a two-button dialog. Any
 * other id only stops the spinner.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.ValidationWarning
import org.cyberix.android.iotapi.entity.house.Room
import app.resource.Resource
import app.resource.ResourceStatus
import app.ui.widgets.TwoButtonDialog

/** Callbacks that apply loaded rooms, the loaded device and save results to [AlarmSettingsFragment]. */
internal class FooterViewHolder(
    private val fragment: AlarmSettingsFragment,
    private val id: Int,
) : (Any?) -> Unit {

    override fun invoke(res: Any?) {
        when (id) {
            0 -> {
                val resource = res as Resource<*>
                val status = resource.status
                if (status == ResourceStatus.SUCCESS) {
                    fragment.roomsLoaded = true
                    // A successful response with null data becomes an empty list, so the screen
                    // then shows only the "no room" item.
                    fragment.rooms = (resource.data as List<Room>?) ?: emptyList()
                    fragment.updateUi()
                } else if (status == ResourceStatus.ERROR) {
                    // An error still counts as loaded, so the screen leaves its loading state and
                    // keeps whatever rooms it held before.
                    fragment.roomsLoaded = true
                    fragment.updateUi()
                }
            }
            1 -> {
                val resource = res as Resource<*>
                if (resource.status == ResourceStatus.SUCCESS) {
                    // Only the device shown on this screen is taken.
                    if (fragment.getDeviceId() == (resource.data as Device?)?.id) {
                        fragment.devicesLoaded = true
                        fragment.device = resource.data as Device?
                        fragment.updateUi()
                        return
                    }
                }
                // A successful update for some other device also reaches this check and leaves
                // devicesLoaded unchanged, because its status is not ERROR.
                if (resource.status == ResourceStatus.ERROR) {
                    fragment.devicesLoaded = true
                    fragment.updateUi()
                }
            }
            2 -> {
                val warnings = res as List<*>
                (fragment.binding!!.saveButton as CyberixButton).hideLoading()
                // Only the first warning's message is used; with no warnings or a null message,
                // the generic description string is shown instead.
                val message = (warnings.firstOrNull() as ValidationWarning?)?.message
                val dialog = TwoButtonDialog(
                    fragment.requireContext(),
                    fragment.getString(R.string.warning_invalid_title_for_voice_control),
                    message ?: fragment.getString(R.string.change_title_description),
                    fragment.getString(R.string.save_anyway),
                    fragment.getString(R.string.change_title),
                )
                // Both buttons get the same action class, told apart by ids 0 and 1.
                dialog.onPositiveClick = RoomWarningDialogAction(fragment, 0)
                dialog.onNegativeClick = RoomWarningDialogAction(fragment, 1)
                // Stored on the fragment so that onDestroyView can dismiss it if the view goes
                // away while it is open.
                fragment.warningDialog = dialog
                dialog.show()
            }
            else -> {
                // The cast only checks the argument's type: a non-list argument throws
                // ClassCastException before the spinner is stopped.
                res as List<*>
                (fragment.binding!!.saveButton as CyberixButton).hideLoading()
            }
        }
    }
}
