/*
 * The save button of the voice step (VoiceControlStepFragment, kind 21). An empty input does
 * nothing. Where the house has a voice assistant, the text is first checked by the server as a
 * phrase activation (command mode) or a speech phrase: no warnings save it at once; warnings show
 * the first one under the input and ask whether to save anyway (DeferredAction kind 3 saves with
 * the warnings) or edit the text. A failed check saves the text without warnings.
 */
package clicks

import android.view.View
import app.form.state.ListsChangeListener
import app.ui.widgets.TwoButtonDialog
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.EVoiceControlEditMode
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.VoiceControlStepFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.ValidationWarning
import org.cyberix.android.iotapi.entity.house.ValidationType
import org.cyberix.android.iotapi.net.ClientMode

class VoiceStepClickListener(val kind: Int, val fragment: VoiceControlStepFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        val text = fragment.binding.commandName.getTextFromEdit().toString()
        if (text.isBlank()) return
        val homeViewModel = fragment.homeViewModel
        if (!homeViewModel.isVoiceAvailable()) {
            fragment.saveVoiceInput(text, emptyList())
            return
        }
        val type = if (fragment.editMode == EVoiceControlEditMode.VOICE_COMMAND) {
            ValidationType.SCRIPT_PHRASE_ACTIVATION
        } else {
            ValidationType.SCRIPT_PHRASE_SPEECH
        }
        val button = fragment.binding.saveAction
        button.showLoading()
        homeViewModel.requestValidation(
            ClientMode.ACTIVE,
            type.name,
            text,
            type,
            homeViewModel.currentHouseId,
            ListsChangeListener { warnings, _ ->
                button.hideLoading()
                if (warnings.isEmpty()) {
                    fragment.saveVoiceInput(text, emptyList())
                } else {
                    showWarning(text, warnings.filterIsInstance<ValidationWarning>())
                }
            },
            Runnable {
                button.hideLoading()
                fragment.saveVoiceInput(text, emptyList())
            },
        )
    }

    private fun showWarning(text: String, warnings: List<ValidationWarning>) {
        if (!fragment.isAdded || fragment.disposable?.isShowing() == true) return
        val message = warnings.first().message
        fragment.binding.commandName.getVoiceHint().setTitle(message)
        val dialog = TwoButtonDialog(
            fragment.requireContext(),
            fragment.getString(R.string.voice_phrase_warning_title),
            message,
            fragment.getString(R.string.save_anyway),
            fragment.getString(R.string.change_phrase),
        )
        dialog.leftClickAction = VoiceSaveAnywayAction(fragment, text, ArrayList(warnings))
        dialog.rightClickAction = { fragment.binding.commandName.requestFocus() }
        fragment.disposable = dialog
        dialog.showDualButtons()
    }
}
