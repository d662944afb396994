/*
 * Maps each ResourceStatus ordinal to a case number: SUCCESS to 1, ERROR to 2, and any other
 * constant to 0. A NoSuchFieldError for a missing constant is caught, so its slot stays 0.
 */
package app.account.callbacks;

import app.resource.ResourceStatus;

// Ordinal lookup table for switch statements over ResourceStatus.
public abstract class GateStatusSwitchMap {
    public static final int[] $SwitchMap$app$resource$ResultStatus = new int[ResourceStatus.values().length];

    static {
        try {
            $SwitchMap$app$resource$ResultStatus[ResourceStatus.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$resource$ResultStatus[ResourceStatus.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
