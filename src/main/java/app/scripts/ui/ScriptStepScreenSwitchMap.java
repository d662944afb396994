/*
 * Builds one lookup table from ScriptStepScreen ordinals to case numbers 1 through 19, one per
 * listed step screen. It serves switch statements that choose which step to handle. Entries are
 * written to a local array, which is published to the static field only after every slot is set.
 * Each entry is guarded against NoSuchFieldError, so a constant absent at run time keeps 0 (the
 * default branch) and initialization goes on.
 */
package app.scripts.ui;

import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ScriptStepScreen;

/** SwitchMap для {@link ScriptStepScreen} */
public abstract class ScriptStepScreenSwitchMap {
    /**
     * Assigned exactly once, at the end of the static block, and every reader shares this array.
     */
    public static final int[] $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$scripts$steps$ScriptStepScreen;

    static {
        // Sized by values().length, so a screen not listed below, such as a newly added enum
        // constant, reads as 0.
        int[] map = new int[ScriptStepScreen.values().length];
        try {
            map[ScriptStepScreen.HOUSE_MODE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[ScriptStepScreen.TIME.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            // LEGACY_TIME has its own case (3), separate from TIME (2).
            map[ScriptStepScreen.LEGACY_TIME.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[ScriptStepScreen.DAYS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            map[ScriptStepScreen.LIST.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            map[ScriptStepScreen.LIST_CONDITION_TYPE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            map[ScriptStepScreen.LIST_RELAY_SELECT.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            map[ScriptStepScreen.LIST_FINAL.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            map[ScriptStepScreen.DEVICES_LIST.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            map[ScriptStepScreen.NOTIFICATION.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            map[ScriptStepScreen.CAMERA.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            map[ScriptStepScreen.CAMERA_ANALYTICS.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            map[ScriptStepScreen.CAMERA_ABILITY.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            map[ScriptStepScreen.CAMERA_PATROL_TYPE.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            map[ScriptStepScreen.CAMERA_PATROL_STATE.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            map[ScriptStepScreen.RUN_SCRIPT.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            map[ScriptStepScreen.DEVICE_PROPS_IR.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            map[ScriptStepScreen.GROUP_STATE.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            map[ScriptStepScreen.VOICE_CONTROL.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$scripts$steps$ScriptStepScreen = map;
    }
}
