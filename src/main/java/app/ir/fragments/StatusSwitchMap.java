/*
 * Lookup table from ResultStatus ordinals to switch case numbers: SUCCESS maps to 1, ERROR to 2,
 * and every other status stays 0.
 */
package app.ir.fragments;

import results.ResultStatus;

public abstract class StatusSwitchMap {
    public static final int[] $SwitchMap$results$ResultStatus;

    // Maps each status ordinal to its switch case index.
    static {
        int[] ordinals = new int[ResultStatus.values().length];
        try {
            ordinals[ResultStatus.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[ResultStatus.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$results$ResultStatus = ordinals;
    }
}
