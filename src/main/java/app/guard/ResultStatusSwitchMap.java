/*
 * Maps ResultStatus ordinals to case numbers: SUCCESS to 1, ERROR to 2, and any other status to 0.
 */
package app.guard;

import app.resource.ResourceStatus;

public abstract class ResultStatusSwitchMap {
    public static final int[] $SwitchMap$state$ResultStatus;

    static {
        int[] ordinals = new int[ResourceStatus.values().length];
        // A constant missing at runtime leaves its slot at 0 and does not stop class setup.
        try {
            ordinals[ResourceStatus.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[ResourceStatus.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$state$ResultStatus = ordinals;
    }
}
