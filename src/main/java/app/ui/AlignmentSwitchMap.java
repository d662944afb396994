/*
 * BOTTOM maps to 1, TOP to 2, END to 3, START to 4 and AUTO to 5. Each entry is guarded on its
 * own, so a constant missing at run time leaves only its slot at 0, which no case uses.
 */
package app.ui;

/** Maps {@link PopupPlacement} ordinals to switch case indices. */
public abstract class AlignmentSwitchMap {
    public static final int[] $SwitchMap$app$ui$PopupPlacement;

    static {
        int[] ordinals = new int[PopupPlacement.values().length];
        try {
            ordinals[PopupPlacement.BOTTOM.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[PopupPlacement.TOP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[PopupPlacement.END.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[PopupPlacement.START.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[PopupPlacement.AUTO.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$ui$PopupPlacement = ordinals;
    }
}
