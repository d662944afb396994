/*
 * Maps LifecycleState ordinals to switch case numbers: STARTED 1, STOPPED 2, DESTROYED 3, and
 * every other constant 0.
 */
package state.events;

import app.audio.LifecycleState;

public abstract class LifecycleStateMapping {
    public static final int[] $SwitchMap$app$lifecycle$LifecycleState;

    static {
        int[] is = new int[LifecycleState.values().length];
        // Each entry sits in its own try, so a constant missing at runtime does not abort class
        // initialization.
        try {
            is[LifecycleState.STARTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[LifecycleState.STOPPED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[LifecycleState.DESTROYED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$lifecycle$LifecycleState = is;
    }
}
