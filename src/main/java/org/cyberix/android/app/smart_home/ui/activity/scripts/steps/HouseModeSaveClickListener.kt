/*
 * Save button of the house mode step for an edited action: the picked mode's id becomes the
 * variable's value and the action goes back to its position in the script; with no mode picked
 * the choose-mode hint shows and the step stays open.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts.steps

import android.view.View
import app.camera.util2.getActionPosition
import org.cyberix.android.iotapi.entity.house.EnumValue
import org.cyberix.android.iotapi.entity.script.ScriptAction

class HouseModeSaveClickListener(
    val fragment: HouseModesStepFragment,
    val scriptAction: ScriptAction?,
    val variable: String?,
    val values: List<*>?,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val position = fragment.modesAdapter?.selectedIndex ?: -1
        if (position >= 0) {
            // The chosen EnumValue's id, not its title, becomes the variable's value.
            scriptAction!!.setVariable(variable, (values!![position] as EnumValue).id)
            fragment.viewModel.setAction(scriptAction, fragment.requireArguments().getActionPosition())
            fragment.closeStep()
        } else {
            fragment.showChooseModeTooltip()
        }
    }
}
