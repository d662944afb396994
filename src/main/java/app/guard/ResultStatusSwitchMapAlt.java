/*
 * Maps ResultStatus ordinals to case numbers: SUCCESS to 1, ERROR to 2, and any other status to 0.
 */
package app.guard;

import app.resource.ResourceStatus;

public abstract class ResultStatusSwitchMapAlt {
    public static final int[] $SwitchMap$state$ResultStatus;

    static {
        int[] ordinals = new int[ResourceStatus.values().length];
        try {
            // A constant missing at runtime keeps 0 rather than failing class setup.
            ordinals[ResourceStatus.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[ResourceStatus.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$state$ResultStatus = ordinals;
    }
}
