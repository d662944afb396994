/*
 * Builds a table indexed by IrSlotButton ordinal that gives HIDDEN, STATE and ROUND the fixed
 * numbers 1, 2 and 3; every other constant keeps 0.
 */
package app.dashboard;

import org.cyberix.android.app.smart_home.adapters.IrSlotButton;

public abstract class IrSlotButtonSwitchMap {
    public static final int[] $SwitchMap$org$cyberix$android$app$smart_home$adapters$IrSlotButton;

    static {
        int[] map = new int[IrSlotButton.values().length];
        // Each entry has its own try, so a constant that is absent at run time leaves only its own
        // slot at 0.
        try {
            map[IrSlotButton.HIDDEN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[IrSlotButton.STATE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[IrSlotButton.ROUND.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$cyberix$android$app$smart_home$adapters$IrSlotButton = map;
    }
}
