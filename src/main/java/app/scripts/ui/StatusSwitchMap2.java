/*
 * A one-entry table: LoadStatus.SUCCESS maps to case 1, and every other status stays 0, the
 * default branch.
 */
package app.scripts.ui;

import app.resource.ResourceStatus;

public abstract class StatusSwitchMap2 {
    public static final int[] $SwitchMap$resource$LoadStatus;

    static {
        int[] map = new int[ResourceStatus.values().length];
        try {
            map[ResourceStatus.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$resource$LoadStatus = map;
    }
}
