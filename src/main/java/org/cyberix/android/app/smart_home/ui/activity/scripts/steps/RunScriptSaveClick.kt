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
        val adapter = runStep.adapter
        // A selected position of 0 or more adds an action that runs the chosen script; with
        // nothing chosen the hint is shown instead, as when an edited action is saved, and the
        // step stays open so that a script can be chosen.
        val position = adapter.selectedIndex
        if (position >= 0) {
            val sa = ScriptAction.builder()
            sa.executeScript((adapter.items[position] as EnumValue).id)
            runStep.viewModel.addAction(sa.build())
            runStep.popToScriptFragment()
        } else {
            runStep.showChooseScriptHint()
        }
    }
}
