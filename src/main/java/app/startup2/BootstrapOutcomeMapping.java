/*
 * Turns BootstrapOutcome ordinals into switch case numbers: SEND_TOKEN maps to 1,
 * RESWITCH_TO_LOCAL to 2, RELAUNCH_LEGACY to 3, and any other outcome to the default 0.
 */
package app.startup2;

import org.cyberix.android.app.smart_home.ui.activity.main.BootstrapOutcome;

public abstract class BootstrapOutcomeMapping {
    public static final int[] $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$main$BootstrapOutcome;

    static {
        int[] is = new int[BootstrapOutcome.values().length];
        // Each assignment catches NoSuchFieldError separately, so one missing constant does not
        // stop the others from being filled.
        try {
            is[BootstrapOutcome.SEND_TOKEN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[BootstrapOutcome.RESWITCH_TO_LOCAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[BootstrapOutcome.RELAUNCH_LEGACY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$main$BootstrapOutcome = is;
    }
}
