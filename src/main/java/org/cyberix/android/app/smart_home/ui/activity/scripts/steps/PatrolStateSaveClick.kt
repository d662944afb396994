/*
 * The save button of the camera patrol state step.
 * Written from ClickListener tag 14 (left out), its one creator being here.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts.steps

import android.view.View
import org.cyberix.android.iotapi.entity.script.ScriptAction
import steps.StepArguments

class PatrolStateSaveClick(val target: Any?) : View.OnClickListener {

    override fun onClick(view: View) {
        val fc = target as CameraPatrolStateStepFragment
        // With no patrol states chosen the click does nothing and the step stays open.
        if (fc.patrolStates.isEmpty()) return
        // A missing deviceId falls back to an empty string, while a missing ability is
        // passed on as null.
        val deviceId = fc.requireArgs().getString("deviceId", "")
        val ability = fc.requireArgs().getString("KEY_ABILITY")
        val scriptActionBuilder = ScriptAction.builder()
        scriptActionBuilder.withAbility(deviceId, ability, fc.patrolStates)
        val scriptAction = scriptActionBuilder.build()
        val scriptId = StepArguments.getScriptId(fc.requireArgs())
        // No script id in the arguments means the action is added as new; with an id, the
        // action under that id is updated. In both cases the step then closes.
        if (scriptId == null) {
            fc.scriptEditor.addAction(scriptAction)
        } else {
            fc.scriptEditor.updateAction(scriptAction, scriptId)
        }
        fc.closeStep()
    }
}
