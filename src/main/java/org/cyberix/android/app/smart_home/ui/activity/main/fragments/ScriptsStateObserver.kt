/*
 * Watches one of the scripts screen's two streams (kind 0: the merged script list in scriptsState,
 * kind 1: the local rules in rulesState) and, once both streams have finished loading, lets the
 * screen pick its panel: the error panel for a failed stream, otherwise the empty or content panel
 * from both lists.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments

import app.resource.Resource
import org.cyberix.android.iotapi.entity.script.Script
import org.cyberix.android.iotapi.entity.script.ScriptSummary

class ScriptsStateObserver(val fragment: ScriptsMainFragment, val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        val resource = value as? Resource<*> ?: return Unit
        val viewModel = fragment.mScriptViewModel
        if (!viewModel.isDataReady()) return Unit
        // Either stream's error picks the error panel, also one that came while the other was
        // still loading.
        if (viewModel.scriptsState.value!!.isError() || viewModel.rulesState.value!!.isError()) {
            fragment.switchUiSlot(ScriptsMainFragment.UiSlot.ERROR)
            return Unit
        }
        @Suppress("UNCHECKED_CAST")
        val rules = viewModel.getRules() as List<ScriptSummary?>
        if (kind == 1) {
            fragment.handleLocalScripts(rules)
        } else {
            @Suppress("UNCHECKED_CAST")
            fragment.handleAllScripts(viewModel.getScripts() as List<Script?>, rules)
        }
        return Unit
    }
}
