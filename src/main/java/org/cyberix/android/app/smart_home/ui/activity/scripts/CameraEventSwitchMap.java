/*
 * Maps TriggerType ordinals to case numbers: CAMERA_PERSON 1, CAMERA_SABOTAGE 2, CAMERA_SOUND_HIGH
 * 3, and 0 for every other trigger. Switches can branch on camera events by these numbers.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import app.model.ConditionType;

public abstract class CameraEventSwitchMap {

    public static final int[] $SwitchMap$scripting$TriggerType = new int[ConditionType.values().length];

    static {
        // A constant missing at run time leaves only its own slot at 0.
        try {
            $SwitchMap$scripting$TriggerType[ConditionType.CAMERA_PERSON.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$scripting$TriggerType[ConditionType.CAMERA_SABOTAGE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$scripting$TriggerType[ConditionType.CAMERA_SOUND_HIGH.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
