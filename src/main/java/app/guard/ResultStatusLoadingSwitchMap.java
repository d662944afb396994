/*
 * Maps ResultStatus ordinals to case numbers: SUCCESS to 1, ERROR to 2 and LOADING to 3. Any other
 * status stays 0.
 */
package app.guard;

import app.resource.ResourceStatus;

public abstract class ResultStatusLoadingSwitchMap {
    public static final int[] $SwitchMap$state$ResultStatus;

    static {
        int[] ordinals = new int[ResourceStatus.values().length];
        // Each assignment is caught on its own, so a constant missing at runtime leaves only its
        // own slot at 0.
        try {
            ordinals[ResourceStatus.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[ResourceStatus.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[ResourceStatus.LOADING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$state$ResultStatus = ordinals;
    }
}
