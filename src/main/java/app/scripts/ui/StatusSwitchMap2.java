/*
 * A one-entry table: LoadStatus.SUCCESS maps to case 1, and every other status stays 0, the
 * default branch.
 */
package app.scripts.ui;

import resource.LoadStatus;

public abstract class StatusSwitchMap2 {
    public static final int[] $SwitchMap$resource$LoadStatus;

    static {
        int[] map = new int[LoadStatus.values().length];
        try {
            map[LoadStatus.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$resource$LoadStatus = map;
    }
}
