/*
 * Handles the two clicks of the IR naming screen, chosen by kind: kind 0 opens the device icon
 * sheet, and any other kind validates the entered names before saving. The save path builds
 * validation fields from the fragment's binding and passes them, together with IrManualNamingFragmentAction
 * handlers and an IrNamingCallbacks of kind 2, to PlatformVersionCheck.submitFields. Kind 2 falls into the dialog branch of
 * IrNamingCallbacks.
 */
package app.ir.manual

import android.view.View
import androidx.core.os.bundleOf
import app.form.state.PlatformVersionCheck
import app.form.state.ValidationField
import app.media.BottomSheets.newSheetFragment
import app.ui.widgets.BottomSheetFragment
import state.events.hasFragmentOfType
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceIconSettingsFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual.IRManualNamingFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.house.ValidationType

class IrNamingClickListener(
    val fragment: IRManualNamingFragment,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // Nothing opens if any BottomSheetFragment is already in the parent manager, so
                // repeated taps do not stack sheets.
                if (!hasFragmentOfType(fragment.parentFragmentManager, BottomSheetFragment::class.java)) {
                    newSheetFragment(
                        DeviceIconSettingsFragment().also {
                            // The sheet opens without its own request and preselects the
                            // fragment's current icon.
                            it.arguments = bundleOf(
                                Pair("with_request", false),
                                Pair("chosen_icon_name", fragment.iconName),
                            )
                        },
                        fragment.getString(R.string.device_icon),
                        true,
                        false,
                        false,
                    ).show(fragment.parentFragmentManager, "")
                }
            }

            else -> {
                // When the view model is not ready, no validation runs and setupViews is called
                // instead.
                if (fragment.getControllerViewModel().isReadyToSave()) {
                    // The device title is always validated, trimmed, with the adapter holder as
                    // its target; holder must be non-null here, or !! throws.
                    val fields = arrayListOf(
                        ValidationField(
                            "device_title",
                            fragment.binding!!.adapterHolder.input.getText().trim().toString(),
                            ValidationType.DEVICE_TITLE,
                            fragment.binding!!.adapterHolder,
                            null,
                        ),
                    )

                    // The emptiness check uses the untrimmed text, so whitespace-only input still
                    // adds a room field whose trimmed title is empty.
                    if (fragment.binding!!.stateRef.getTextFromEdit().isNotEmpty()) {
                        val enteredRoomTitle = fragment.binding!!.stateRef.getTextFromEdit().trim().toString()
                        // An existing room with this title and no validation message needs no room title check
                        val hasManageableRoom = fragment.getControllerViewModel().getRooms().any {
                            it.getTitle().equals(enteredRoomTitle, false) &&
                                it.getValidationMessage().isEmpty()
                        }
                        // Otherwise the trimmed room title is validated as ROOM_TITLE and reported
                        // through the voice hint.
                        if (!hasManageableRoom) {
                            fields.add(
                                ValidationField(
                                    "group_title",
                                    fragment.binding!!.stateRef.getTextFromEdit().trim().toString(),
                                    ValidationType.ROOM_TITLE,
                                    fragment.binding!!.stateRef.getVoiceHint(),
                                    null,
                                ),
                            )
                        }
                    }

                    PlatformVersionCheck.submitFields(
                        fields,
                        fragment.getControllerViewModel(),
                        IrManualNamingFragmentAction(fragment, 2),
                        IrNamingCallbacks(fragment, 2),
                        IrManualNamingFragmentAction(fragment, 3),
                        IrManualNamingFragmentAction(fragment, 4),
                        null,
                    )
                } else {
                    fragment.setupViews()
                }
            }
        }
    }
}
