/*
 * The setup end screen's answer to a title check that came back with a warning: it refreshes the
 * save button and, while the form still holds what was checked, asks whether to save the title
 * anyway or change it (one dialog at a time). The error message is the warning text, or the
 * generic title description when it is empty.
 */
package app.ui.stage

import app.ui.widgets.TwoButtonDialog
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.EndSetupFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.house.House

class EndSetupTitleWarning(
    private val self: EndSetupFragment,
    private val house: House,
    private val nameBack: String,
    private val houseStatus: String,
    private val houseCustomId: String,
) : (String) -> Unit {

    override fun invoke(p1: String) {
        val errorMessage = p1
        // The save button state is refreshed on every call, before the check below and whatever
        // its outcome.
        self.updateCompleteButton()
        if (self.isSameInput(house, nameBack, houseStatus, houseCustomId)) {
            val saveButtonAction = SaveIfUnchangedAction(self, house, nameBack, houseStatus, houseCustomId, 1)
            // Returning early while a dialog is showing keeps repeated callbacks from stacking
            // dialogs; the dialog stored at the end of this branch is what this check sees next
            // time.
            if (self.pendingJob?.isShowing() == true) {
                timber.log.Timber.i("Warnings dialogue is shown already, skip duplicating")
                return
            }

            val saveAnywayBtn = self.getString(R.string.save_anyway)
            val editTitleBtn = self.getString(R.string.change_title)
            val message = if (errorMessage.isEmpty()) {
                self.getString(R.string.change_title_description)
            } else {
                errorMessage
            }
            val contextThemeWrapper =
                TwoButtonDialog(
                    context = self.requireContext(),
                    title = self.getString(R.string.warning_invalid_title_for_voice_control),
                    summary = message,
                    leftButtonText = editTitleBtn,
                    rightButtonText = saveAnywayBtn
                )
            // Left only dismisses the dialog; right runs the SaveIfUnchangedAction, which repeats
            // the form check when it runs instead of trusting the state seen here. Either button
            // closes the dialog.
            contextThemeWrapper.leftClickAction = { contextThemeWrapper.dismiss() }
            contextThemeWrapper.rightClickAction = saveButtonAction
            contextThemeWrapper.showDualButtons()
            // Stored only after showing, so the isShowing guard above can find it next time.
            self.pendingJob = contextThemeWrapper
        }
    }
}
