/*
 * Maps each Status ordinal to a case number, SUCCESS to 1 and ERROR to 2, and leaves 0 for every
 * other constant.
 */
package app.home2;

import resource.Status;

public abstract class StatusSwitchMap {
    public static final int[] $SwitchMap$resource$Status;

    static {
        int[] iArr = new int[Status.values().length];
        try {
            iArr[Status.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[Status.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$resource$Status = iArr;
    }
}
