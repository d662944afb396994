/*
 * The save button of the run-script step.
 * Written from ClickListener tag 18 (left out), its one creator being here.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts.steps

import android.view.View
import org.cyberix.android.iotapi.entity.house.EnumValue
import org.cyberix.android.iotapi.entity.script.ScriptAction

class RunScriptSaveClick(val target: Any?) : View.OnClickListener {

    override fun onClick(view: View) {
        val runStep = target as RunScriptStepFragment
        // A selected position of 0 or more adds an action holding that option's id, with
        // its title as the display title; a negative position clears the action instead.
        // The step closes either way.
        if (runStep.optionsAdapter.selectedPosition >= 0) {
            val sa = ScriptAction.builder()
            sa.withValue((runStep.optionsAdapter.items[runStep.optionsAdapter.selectedPosition] as EnumValue).id)
            val scriptAction = sa.build()
            scriptAction.setDisplayTitle(
                (runStep.optionsAdapter.items[runStep.optionsAdapter.selectedPosition] as EnumValue).title
            )
            runStep.scriptEditor.addAction(scriptAction)
        } else {
            runStep.clearAction()
        }
        runStep.closeStep()
    }
}
