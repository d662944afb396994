/*
 * Maps each Status ordinal to a case number for switches, SUCCESS to 1 and ERROR to 2; each store
 * is guarded on its own, so a constant missing at run time leaves its slot at 0.
 */
package app.payment;

import app.result.Status;

// Ordinal lookup table for switch statements over Status.
public abstract class ResultStatusMap {
    public static final int[] $SwitchMap$app$result$Status;

    static {
        int[] arrayOfInt = new int[Status.values().length];
        try {
            arrayOfInt[Status.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            arrayOfInt[Status.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$result$Status = arrayOfInt;
    }
}
