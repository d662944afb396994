/*
 * The voice step's command input: the save button follows whether the command is valid.
 */
package app.gateway

import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.VoiceControlStepFragment
import org.cyberix.android.designapi.CyberixButton

class VoiceCommandListener(private val fragment: VoiceControlStepFragment) : (Boolean) -> Unit {
    override fun invoke(valid: Boolean) {
        (fragment.binding.saveAction as CyberixButton).setEnabled(valid)
        // The original also refreshed the voice hint (voiceHint.update()), a member of another
        // version: MessageView has none, so the warning set when the step opens stays as it is.
    }
}
