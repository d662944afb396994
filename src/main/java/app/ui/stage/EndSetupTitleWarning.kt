/*
 * The setup end screen's answer to a title check that came back with a warning: it refreshes the
 * save button and, while the form still holds what was checked, asks whether to save the title
 * anyway or change it (one dialog at a time). The error message is the warning text, or the
 * generic title description when it is empty.
 */
package app.ui.stage

import app.ui.ClickHandler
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
) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        val errorMessage = p1 as String
        // The save button state is refreshed on every call, before the check below and whatever
        // its outcome.
        self.updateSaveButton()
        if (EndSetupFragment.isFormUnchanged(self, house, nameBack, houseStatus, houseCustomId)) {
            val saveButtonAction = SaveIfUnchangedAction(self, house, nameBack, houseStatus, houseCustomId, 1)
            // Returning early while a dialog is showing keeps repeated callbacks from stacking
            // dialogs; the dialog stored at the end of this branch is what this check sees next
            // time.
            if (self.warningDialog?.isShowing() == true) {
                timber.log.Timber.i("Warnings dialogue is shown already, skip duplicating")
                return Unit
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
                    message = message,
                    btnLeftLabel = saveAnywayBtn,
                    btnRightLabel = editTitleBtn
                )
            // Left dismisses the dialog; right hands the SaveIfUnchangedAction to ClickHandler,
            // and that action repeats the form check when it runs instead of trusting the state
            // seen here.
            contextThemeWrapper.leftClickAction = self::dismissWarningDialog
            contextThemeWrapper.rightClickAction = ClickHandler(
                self,
                6,
                saveButtonAction
            )
            contextThemeWrapper.showDualButtons()
            // Stored only after showing, so the isShowing guard above can find it next time.
            self.warningDialog = contextThemeWrapper
        }
        return Unit
    }
}
