/*
 * Maps each TriggerType constant to a fixed case number from 1 to 12, so switches can branch on
 * stable integers instead of the enum's ordinals. Constants without an entry keep the array's
 * default 0.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import app.model.ConditionType;

public abstract class TriggerTypeSwitchMap {

    // case numbers for switches over TriggerType, indexed by ordinal
    public static final int[] TRIGGER_TYPE = new int[ConditionType.values().length];

    static {
        try {
            // For example, the DEVICE_PROPERTY slot holds 1 whatever that constant's ordinal is,
            // and the CAMERA_SOUND_HIGH slot holds 12.
            TRIGGER_TYPE[ConditionType.DEVICE_PROPERTY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            TRIGGER_TYPE[ConditionType.DEVICE_GROUP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            TRIGGER_TYPE[ConditionType.HOUSE_VARIABLE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            TRIGGER_TYPE[ConditionType.TIME.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            TRIGGER_TYPE[ConditionType.CAMERA_MOTION.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            TRIGGER_TYPE[ConditionType.TIME_CALENDAR.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            TRIGGER_TYPE[ConditionType.PHRASE_ACTIVATION.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            TRIGGER_TYPE[ConditionType.CAMERA_LINECROSS.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            TRIGGER_TYPE[ConditionType.CAMERA_PERIMETER.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            TRIGGER_TYPE[ConditionType.CAMERA_PERSON.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            TRIGGER_TYPE[ConditionType.CAMERA_SABOTAGE.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            TRIGGER_TYPE[ConditionType.CAMERA_SOUND_HIGH.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
    }

}
