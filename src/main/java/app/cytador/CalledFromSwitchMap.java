/*
 * Lookup table turning each CalledFrom constant into a fixed case number from 1 to 13, so a switch
 * on table[value.ordinal()] keeps working by those numbers whatever order the enum declares its
 * constants in.
 */
package app.cytador;

import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.CalledFrom;

public abstract class CalledFromSwitchMap {
    /**
     * Sized to the enum's constant count and indexed by ordinal; a slot never assigned keeps 0,
     * which matches none of the numbers 1 to 13.
     */
    public static final int[] $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$main$fragments$home$mainBottomSheet$CalledFrom = new int[CalledFrom.values().length];

    static {
        // Each assignment sits in its own try, so if a constant is absent from the CalledFrom
        // loaded at run time, its NoSuchFieldError skips only that slot and the rest are still
        // filled.
        try {
            // Example: whatever ordinal NO_HUBS has, say k, slot k holds 1, and a case labelled 1
            // then handles NO_HUBS.
            $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$main$fragments$home$mainBottomSheet$CalledFrom[CalledFrom.NO_HUBS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$main$fragments$home$mainBottomSheet$CalledFrom[CalledFrom.NO_ZWAVE_HUBS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$main$fragments$home$mainBottomSheet$CalledFrom[CalledFrom.NO_ZIGBEE_HUBS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$main$fragments$home$mainBottomSheet$CalledFrom[CalledFrom.NO_MATTER_HUBS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$main$fragments$home$mainBottomSheet$CalledFrom[CalledFrom.MAIN.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$main$fragments$home$mainBottomSheet$CalledFrom[CalledFrom.LIGHTNING.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$main$fragments$home$mainBottomSheet$CalledFrom[CalledFrom.CLIMATE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$main$fragments$home$mainBottomSheet$CalledFrom[CalledFrom.SCRIPT_IF.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$main$fragments$home$mainBottomSheet$CalledFrom[CalledFrom.SCRIPT_IF_LOCAL.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$main$fragments$home$mainBottomSheet$CalledFrom[CalledFrom.SCRIPT_THEN.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$main$fragments$home$mainBottomSheet$CalledFrom[CalledFrom.SCRIPT_THEN_LOCAL.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$main$fragments$home$mainBottomSheet$CalledFrom[CalledFrom.CAMERAS.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        // GUARD gets 13, the last number; constants not listed here, if any, keep 0.
        try {
            $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$main$fragments$home$mainBottomSheet$CalledFrom[CalledFrom.GUARD.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
    }
}
