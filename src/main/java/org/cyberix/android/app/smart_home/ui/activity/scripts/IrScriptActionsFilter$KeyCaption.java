/*
 * Maps IR key caption constants to string resource ids. The bare MODE and SPEED constants use the
 * "next" strings, while each suffixed constant uses its own mode or speed string.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import app.serialization.EnumEntries;
import app.common.snackbar.AppUtils;

import org.cyberix.android.app.smart_home_services.R;

enum IrScriptActionsFilter$KeyCaption {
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
    SPEED_HIGH(R.string.script_ir_speed_high);

    private static final EnumEntries ENTRIES = AppUtils.enumEntries(values());
    /**
     * String resource id fixed per constant; getText returns the id rather than text, so it must
     * be resolved through Android resources.
     */
    private final int text;

    IrScriptActionsFilter$KeyCaption(int i) {
        this.text = i;
    }

    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    public final int getText() {
        return this.text;
    }
}
