/*
 * Maps ResultStatus ordinals to case numbers: SUCCESS to 1, ERROR to 2 and LOADING to 3. Any other
 * status stays 0.
 */
package app.guard;

import state.ResultStatus;

public abstract class ResultStatusLoadingSwitchMap {
    public static final int[] $SwitchMap$state$ResultStatus;

    static {
        int[] ordinals = new int[ResultStatus.values().length];
        // Each assignment is caught on its own, so a constant missing at runtime leaves only its
        // own slot at 0.
        try {
            ordinals[ResultStatus.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[ResultStatus.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[ResultStatus.LOADING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$state$ResultStatus = ordinals;
    }
}
