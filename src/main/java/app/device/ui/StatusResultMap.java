/*
 * Switch table for StatusResult: SUCCESS maps to case 1 and ERROR to case 2. Any slot not listed
 * reads 0.
 */
package app.device.ui;

import result.ResultState;

public abstract class StatusResultMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[ResultState.values().length];
        mapping[ResultState.SUCCESS.ordinal()] = 1;
        mapping[ResultState.ERROR.ordinal()] = 2;
        $EnumSwitchMapping$0 = mapping;
    }
}
