/*
 * Switch table over ResultState ordinals: SUCCESS is case 1, ERROR is case 2, and others are 0.
 * Absent constants are skipped through the caught NoSuchFieldError.
 */
package app.startup2;

import result.ResultState;

public abstract class ResultStateMapping {
    public static final int[] $SwitchMap$result$ResultState;

    static {
        int[] is = new int[ResultState.values().length];
        try {
            is[ResultState.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[ResultState.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$result$ResultState = is;
    }
}
