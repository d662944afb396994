/*
 * Builds a table from ConnectionMode ordinal to a 1-based case number, LOCAL to 1 and CLOUD to 2,
 * so switches over the mode can branch on plain ints.
 */
package app.session.state;

import api.connection.ConnectionMode;

/** Maps {@link ConnectionMode} ordinals to switch case indices. */
public abstract class ModeSwitchMap {
    public static final int[] $SwitchMap$app$connection$ConnectionMode;

    static {
        int[] ordinals = new int[ConnectionMode.values().length];
        // A constant missing at run time throws NoSuchFieldError; catching it leaves that slot at
        // 0, which matches no case.
        try {
            ordinals[ConnectionMode.LOCAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[ConnectionMode.CLOUD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$connection$ConnectionMode = ordinals;
    }
}
