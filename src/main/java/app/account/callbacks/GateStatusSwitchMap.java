/*
 * Maps each ResultStatus ordinal to a case number: SUCCESS to 1, ERROR to 2, and any other
 * constant to 0. A NoSuchFieldError for a missing constant is caught, so its slot stays 0.
 */
package app.account.callbacks;

import app.resource.ResultStatus;

// Ordinal lookup table for switch statements over ResultStatus.
public abstract class GateStatusSwitchMap {
    public static final int[] $SwitchMap$app$resource$ResultStatus = new int[ResultStatus.values().length];

    static {
        try {
            $SwitchMap$app$resource$ResultStatus[ResultStatus.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$resource$ResultStatus[ResultStatus.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
