/*
 * Maps ConnectionMode ordinals to switch case numbers: LOCAL to 1 and CLOUD to 2. Any other mode
 * stays at 0 and falls to a switch's default branch.
 */
package app.camera.quality;

import api.connection.ConnectionMode;

public abstract class ConnectionModeMap {

    public static final int[] $SwitchMap$app$camera$ConnectionMode;


    static {
        int[] map = new int[ConnectionMode.values().length];
        // Each store is guarded separately, so a constant missing at runtime leaves only its own
        // slot at 0 instead of failing class initialization.
        try {
            map[ConnectionMode.LOCAL.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[ConnectionMode.CLOUD.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$app$camera$ConnectionMode = map;
    }
}
