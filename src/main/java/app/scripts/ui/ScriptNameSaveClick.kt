/*
 * The save button of the script name screen.
 * Written from ClickListener tag 20 (left out), its one creator being here.
 */
package app.scripts.ui

import android.view.View
import app.form.state.PlatformVersionCheck
import app.ui.widgets.BottomSheetFragment as EltexBottomSheet
import org.cyberix.android.core.ui.CyberixTextInputWithChipsLayout
import org.cyberix.android.iotapi.entity.house.ValidationType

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
        // The name is checked on the server only where voice control can use it, as saveScript
        // decides for the phrase activations (HomeViewModel.isVoiceAvailable).
        val homeViewModel = nf.getHomeViewModel()
        val validationRequired = homeViewModel.isVoiceAvailable()
        // When validation is needed, the name is checked as SCRIPT_TITLE with the voice hint as
        // the message view: a valid name is saved, a name with warnings is saved with them, and
        // errors only show on the hint; otherwise the title is saved at once.
        if (validationRequired) {
            val voiceHint = (nf.binding!!.presenter as CyberixTextInputWithChipsLayout).getVoiceHint()
            PlatformVersionCheck.sendValidation(
                "SCRIPT_TITLE", name, ValidationType.SCRIPT_TITLE, homeViewModel, voiceHint,
                onComplete = { nf.saveScript(name, emptyList()) },
                onResult = { warnings ->
                    @Suppress("UNCHECKED_CAST")
                    nf.saveScript(name, (warnings as List<Any?>).map { it.toString() })
                },
            )
        } else {
            nf.saveScript(name, emptyList())
        }
    }
}
