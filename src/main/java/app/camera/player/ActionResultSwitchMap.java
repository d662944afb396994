/*
 * Maps each ActionResult ordinal to a branch number, SUCCESS to 1 and ERROR to 2, leaving 0, the
 * array default, for any other constant.
 */
package app.camera.player;

import result.ResultState;

/**
 * Таблица соответствия констант {@link ActionResult} номерам ветвей switch.
 */
public abstract class ActionResultSwitchMap {
    public static final int[] $SwitchMap$result$ActionResult;

    static {
        int[] ordinals = new int[ResultState.values().length];
        // Each store sits in its own try, so a constant absent from ActionResult at run time
        // raises a NoSuchFieldError that is skipped, and the other entries stay intact.
        try {
            ordinals[ResultState.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[ResultState.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$result$ActionResult = ordinals;
    }

}
