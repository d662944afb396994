/*
 * The "save anyway" button of the voice step's warning dialog (VoiceStepClickListener; was
 * DeferredAction kind 3): closes the dialog held in the fragment's disposable if it shows, then
 * saves the phrase with its warnings.
 */
package clicks

import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.VoiceControlStepFragment
import org.cyberix.android.iotapi.entity.device.ValidationWarning

class VoiceSaveAnywayAction(
    val fragment: VoiceControlStepFragment,
    val phrase: String,
    val warnings: ArrayList<ValidationWarning>,
) : () -> Unit {

    override fun invoke() {
        val dialog = fragment.disposable
        if (dialog != null && dialog.isShowing()) fragment.disposable?.dismiss()
        fragment.saveVoiceInput(phrase, warnings)
    }
}
