/*
 * Maps each Status ordinal to a case number, SUCCESS to 1 and ERROR to 2, and leaves 0 for every
 * other constant.
 */
package app.home2;

import app.resource.ResourceStatus;

public abstract class StatusSwitchMap {
    public static final int[] $SwitchMap$resource$Status;

    static {
        int[] iArr = new int[ResourceStatus.values().length];
        try {
            iArr[ResourceStatus.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[ResourceStatus.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$resource$Status = iArr;
    }
}
