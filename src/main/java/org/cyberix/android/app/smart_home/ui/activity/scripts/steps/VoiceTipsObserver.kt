/*
 * Voice control step: loaded voice tips become chips, command tips or response tips by the edit mode.
 * One of the roles that app.scripts.ui.StateObserver held under a kind number; the caller
 * creates this observer with the same target it passed there.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts.steps

import androidx.lifecycle.Observer
import org.cyberix.android.iotapi.entity.script.VoiceScriptTips
import app.resource.Resource
import app.resource.ResourceStatus

class VoiceTipsObserver(@JvmField val target: Any) : Observer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        // This observer picks the tip list from the fragment's edit mode. VOICE_COMMAND shows the
        // voice command tips, and every other mode shows the voice response tips. Non-success
        // states and null data show nothing.
        val target = this.target as VoiceControlStepFragment
        val result3 = value as Resource<*>
        val status = result3.status
        if (status === ResourceStatus.SUCCESS) {
            val tips = result3.data
            if (tips != null) {
                if (target.editMode === EVoiceControlEditMode.VOICE_COMMAND) target.showVoiceTips(
                    (tips as VoiceScriptTips).scriptConditionTips
                ) else target.showVoiceTips(
                    (tips as VoiceScriptTips).scriptActionTips
                )
            }
        }
    }
}
