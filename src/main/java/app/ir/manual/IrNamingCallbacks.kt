/*
 * Turns three kinds of results into updates on the IR naming fragment, with the constructor's kind
 * choosing both the branch and what p1 must be. Kind 0 settles the pending room and device flags
 * from a room Resource. Kind 1 shows a chosen room's validation message in the voice hint. Any
 * other kind opens a save-anyway confirmation dialog for a warning message.
 */
package app.ir.manual

import app.resource.Resource
import logging.Logger3
import app.ui.widgets.TwoButtonDialog
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual.IRManualNamingFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.house.Room

/**
 * Because it is an (Any?) -> Unit, an instance can be passed wherever a plain callback is
 * expected; a p1 of the wrong type for its kind throws ClassCastException.
 */
class IrNamingCallbacks(
    val fragment: IRManualNamingFragment,
    val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val resource = p1 as Resource<*>
                // Success clears only the room flag and leaves the device flag pending, while
                // error clears both flags and stops the button spinner. Any other state does
                // nothing.
                if (fragment.isRoomRequestPending && fragment.isDeviceRequestPending) {
                    when {
                        // (Each branch first cancelled the view model's roomsLoader, a loader of
                        // another version: HomeViewModel holds none, and nothing creates kind 0.)
                        resource.isSuccess() -> {
                            fragment.selectedRoomId = (resource.data as Room).getId()
                            fragment.isRoomRequestPending = false
                            fragment.updateRoomState()
                        }

                        resource.isError() -> {
                            fragment.isRoomRequestPending = false
                            fragment.isDeviceRequestPending = false
                            fragment.binding?.confirmButton?.hideLoading()
                        }
                    }
                }
            }

            1 -> {
                val roomId = p1 as String
                fragment.selectedRoomId = roomId

                // An unknown room id yields null for both lists, which counts as empty and hides
                // the hint.
                val warnings = fragment.getControllerViewModel()
                    .getRooms()
                    .firstOrNull { it.getId() == roomId }
                    ?.getValidationWarnings()

                val errors = fragment.getControllerViewModel()
                    .getRooms()
                    .firstOrNull { it.getId() == roomId }
                    ?.getValidationErrors()

                // If both lists have entries, only the first error is shown; a warning on its own
                // goes to setTitle instead.
                when {
                    warnings.isNullOrEmpty() && errors.isNullOrEmpty() -> {
                        fragment.binding!!.stateRef.getVoiceHint().hide()
                    }

                    !errors.isNullOrEmpty() -> {
                        fragment.binding!!.stateRef.getVoiceHint().showMessage(errors.first().getMessage())
                    }

                    !warnings.isNullOrEmpty() -> {
                        fragment.binding!!.stateRef.getVoiceHint().setTitle(warnings.first().getMessage())
                    }
                }
            }

            else -> {
                val warningMessage = p1 as String
                fragment.binding?.confirmButton?.hideLoading()
                Logger3.log("showValidationWarningDialog")
                // An empty message falls back to the change_title_description text.
                fragment.dialog = TwoButtonDialog(
                    fragment.requireContext(),
                    fragment.getString(R.string.warning_invalid_title_for_voice_control),
                    warningMessage.ifEmpty { null } ?: fragment.getString(R.string.change_title_description),
                    fragment.getString(R.string.save_anyway),
                    fragment.getString(R.string.change_title),
                ).apply {
                    rightClickAction = IrManualNamingFragmentAction(fragment, 0)
                    leftClickAction = IrManualNamingFragmentAction(fragment, 1)
                }
                // The dialog is shown only while the activity exists, is neither finishing nor
                // destroyed, and the fragment is attached.
                if (
                    (fragment.dialog?.isShowing() != true) &&
                    (fragment.activity != null) &&
                    !fragment.requireActivity().isFinishing &&
                    !fragment.requireActivity().isDestroyed &&
                    fragment.isAdded
                ) {
                    fragment.dialog!!.showDualButtons()
                }
            }
        }
    }
}
