/*
 * BOTTOM maps to 1, TOP to 2, END to 3, START to 4 and AUTO to 5. Each entry is guarded on its
 * own, so a constant missing at run time leaves only its slot at 0, which no case uses.
 */
package app.ui;

/** Maps {@link TooltipPlacement} ordinals to switch case indices. */
public abstract class AlignmentSwitchMap {
    public static final int[] $SwitchMap$app$ui$TooltipPlacement;

    static {
        int[] ordinals = new int[TooltipPlacement.values().length];
        try {
            ordinals[TooltipPlacement.BOTTOM.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[TooltipPlacement.TOP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[TooltipPlacement.END.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[TooltipPlacement.START.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[TooltipPlacement.AUTO.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$ui$TooltipPlacement = ordinals;
    }
}
