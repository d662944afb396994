/*
 * Caption keys of the IR script actions. KeyCaption maps each IR key caption constant to its string
 * resource (the bare MODE and SPEED constants use the "next" strings); IrScriptHelpers.captionTexts
 * resolves them by constant name. The constants are those of IrScriptActionsFilter$KeyCaption.java,
 * nested as the callers name them.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import org.cyberix.android.app.smart_home_services.R

object IrScriptActionsFilter {
    enum class KeyCaption(val text: Int) {
        MODE(R.string.script_ir_mode_next),
        MODE_AUTO(R.string.script_ir_mode_auto),
        MODE_COOL(R.string.script_ir_mode_cool),
        MODE_HEAT(R.string.script_ir_mode_heat),
        MODE_VENT(R.string.script_ir_mode_vent),
        MODE_DRY(R.string.script_ir_mode_dry),
        SPEED(R.string.script_ir_speed_next),
        SPEED_AUTO(R.string.script_ir_speed_auto),
        SPEED_LOW(R.string.script_ir_speed_low),
        SPEED_MED(R.string.script_ir_speed_med),
        SPEED_HIGH(R.string.script_ir_speed_high),
    }
}
