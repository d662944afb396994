/*
 * Switch table for StatusResult: SUCCESS maps to case 1 and ERROR to case 2. Any slot not listed
 * reads 0.
 */
package app.device.ui;

import app.result.StatusResult;

public abstract class StatusResultMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[StatusResult.values().length];
        mapping[StatusResult.SUCCESS.ordinal()] = 1;
        mapping[StatusResult.ERROR.ordinal()] = 2;
        $EnumSwitchMapping$0 = mapping;
    }
}
