/*
 * Observers of the script name screen (ScriptNameFragment). Kind 3: loaded voice phrase tips
 * become the name input's chips, keyed by their index, from the script name tips; other states
 * leave the chips as they are.
 */
package app.scripts.ui

import androidx.lifecycle.Observer
import app.resource.Resource
import app.resource.ResourceStatus
import org.cyberix.android.core.ui.CyberixTextInputWithChipsLayout
import org.cyberix.android.iotapi.entity.script.VoiceScriptTips

class ScriptObserver(val kind: Int, val fragment: ScriptNameFragment) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        val resource = value as Resource<*>? ?: return
        if (resource.status != ResourceStatus.SUCCESS) return
        val tips = (resource.data as VoiceScriptTips?)?.scriptNameTips ?: return
        val chips = arrayListOf<Pair<String, String>>()
        tips.forEachIndexed { index, tip -> chips.add(Pair(index.toString(), tip.tip)) }
        (fragment.binding?.presenter as CyberixTextInputWithChipsLayout?)?.setChips(chips)
    }
}
