/*
 * The voice step's command input: the save button follows whether the command is valid, and the
 * voice hint under the field is refreshed on every change.
 */
package app.gateway

import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.VoiceControlStepFragment
import org.cyberix.android.core.ui.CyberixTextInputWithChipsLayout
import org.cyberix.android.designapi.CyberixButton

class VoiceCommandListener(private val fragment: VoiceControlStepFragment) : (Boolean) -> Unit {
    override fun invoke(valid: Boolean) {
        (fragment.binding.saveAction as CyberixButton).setEnabled(valid)
        (fragment.binding.commandName as CyberixTextInputWithChipsLayout).getVoiceHint().update()
    }
}
