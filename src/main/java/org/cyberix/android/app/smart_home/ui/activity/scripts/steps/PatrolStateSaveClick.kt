/*
 * The save button of the camera patrol state step.
 * Written from ClickListener tag 14 (left out), its one creator being here.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts.steps

import android.view.View
import app.camera.util2.getActionPositionOrNull
import org.cyberix.android.iotapi.entity.script.ScriptAction

class PatrolStateSaveClick(val target: Any?) : View.OnClickListener {

    override fun onClick(view: View) {
        val fc = target as CameraPatrolStateStepFragment
        // With no patrol state chosen the click does nothing and the step stays open.
        if (fc.selectedValue.isEmpty()) return
        // A missing deviceId falls back to an empty string, while a missing ability is
        // passed on as null.
        val deviceId = fc.requireArguments().getString("deviceId", "")
        val ability = fc.requireArguments().getString("KEY_ABILITY")
        val builder = ScriptAction.builder()
        builder.setCameraAbility(deviceId, ability, fc.selectedValue)
        // An edited action is replaced at its position, a new one is appended; in both cases
        // the step then closes back to the script.
        val position = fc.requireArguments().getActionPositionOrNull()
        if (fc.requireArguments().getSerializable("action") != null && position != null && position >= 0) {
            fc.viewModel.setAction(builder.build(), position)
        } else {
            fc.viewModel.addAction(builder.build())
        }
        fc.popToScriptFragment()
    }
}
