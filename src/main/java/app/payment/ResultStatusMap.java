/*
 * Maps each ResultState ordinal to a case number for switches, SUCCESS to 1 and ERROR to 2; each store
 * is guarded on its own, so a constant missing at run time leaves its slot at 0.
 */
package app.payment;

import result.ResultState;

// Ordinal lookup table for switch statements over ResultState.
public abstract class ResultStatusMap {
    public static final int[] $SwitchMap$app$result$Status;

    static {
        int[] arrayOfInt = new int[ResultState.values().length];
        try {
            arrayOfInt[ResultState.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            arrayOfInt[ResultState.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$result$Status = arrayOfInt;
    }
}
