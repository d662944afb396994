/*
 * Lookup table from ResultStatus ordinals to switch case numbers: SUCCESS maps to 1, ERROR to 2,
 * and every other status stays 0.
 */
package app.ir.fragments;

import app.resource.ResourceStatus;

public abstract class StatusSwitchMap {
    public static final int[] $SwitchMap$results$ResultStatus;

    // Maps each status ordinal to its switch case index.
    static {
        int[] ordinals = new int[ResourceStatus.values().length];
        try {
            ordinals[ResourceStatus.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[ResourceStatus.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$results$ResultStatus = ordinals;
    }
}
