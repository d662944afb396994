/*
 * The save button of the script name screen.
 * Written from ClickListener tag 20 (left out), its one creator being here.
 */
package app.scripts.ui

import actions.TextCallback
import adapters.ActionDispatch
import android.view.View
import app.ui.widgets.BottomSheetFragment as EltexBottomSheet
import flags.SslFactory
import org.cyberix.android.core.ui.CyberixTextInputWithChipsLayout
import org.cyberix.android.iotapi.entity.house.ValidationType
import validation.PlatformCheck

class ScriptNameSaveClick(val target: Any?) : View.OnClickListener {

    override fun onClick(view: View) {
        val nf = target as ScriptNameFragment
        val name = (nf.binding!!.presenter as CyberixTextInputWithChipsLayout).getTextFromEdit()
        // An empty name is ignored, and a name equal to the initial title only dismisses
        // the sheet without saving.
        if (name.isEmpty()) return
        if (name == nf.title) {
            (nf.parentFragment as? EltexBottomSheet)?.dismiss()
            return
        }
        // The SslFactory flag decides which of the two view model checks says whether
        // validation is needed.
        val validationRequired = if (SslFactory.isEnabled()) {
            nf.modelScript.needsRemoteValidation()
        } else {
            nf.modelScript.needsValidation()
        }
        // When validation is needed, the name is checked as SCRIPT_TITLE together with the
        // voice hint, and the result comes back through the TextCallback and
        // ActionDispatch built from this fragment and the name; otherwise the title is
        // saved at once.
        if (validationRequired) {
            val check = PlatformCheck()
            val scriptViewModel = nf.modelScript
            val voiceHint = (nf.binding!!.presenter as CyberixTextInputWithChipsLayout).getVoiceHint()
            PlatformCheck.validateWithDefaults(
                check, "SCRIPT_TITLE", name, ValidationType.SCRIPT_TITLE,
                scriptViewModel, voiceHint, TextCallback(nf, 4, name), ActionDispatch(nf, 3, name),
                null, null, 1920
            )
        } else {
            nf.saveScript(name, emptyList())
        }
    }
}
