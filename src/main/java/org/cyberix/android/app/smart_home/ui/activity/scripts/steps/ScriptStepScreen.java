/*
 * Lists every screen of the script editor's step flow, and destinationId maps each constant to its
 * navigation destination id. getEntries returns one EntryList built once from values().
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts.steps;

import app.common.snackbar.AppUtils;

import app.serialization.EnumEntries;

import androidx.annotation.IdRes;

import org.cyberix.android.app.smart_home_services.R;

public enum ScriptStepScreen {
        HOUSE_MODE,
        TIME,
        LEGACY_TIME,
        DAYS,
        LIST,
        LIST_CONDITION_TYPE,
        LIST_RELAY_SELECT,
        LIST_FINAL,
        DEVICES_LIST,
        NOTIFICATION,
        CAMERA,
        CAMERA_ANALYTICS,
        CAMERA_ABILITY,
        CAMERA_PATROL_TYPE,
        CAMERA_PATROL_STATE,
        RUN_SCRIPT,
        DEVICE_PROPS_IR,
        GROUP_STATE,
        VOICE_CONTROL;

    /**
     * Returns the same EntryList instance on every call.
     */
    public static EnumEntries getEntries() {
        return entries;
    }

    @IdRes
    public final int destinationId() {
        // Each constant needs its own case; ListStepFragmentRelaySelect navigates with
        // LIST_CONDITION_TYPE and LIST_FINAL.
        switch (this) {
            case HOUSE_MODE:
                return R.id.houseModesStepFragment;
            case TIME:
                return R.id.timeStepFragment;
            case LEGACY_TIME:
                return R.id.legacyTimeStepFragment;
            case DAYS:
                return R.id.daysStepFragment;
            case LIST:
                return R.id.listStepFragment;
            case LIST_CONDITION_TYPE:
                return R.id.listStepConditionTypeFragment;
            case LIST_RELAY_SELECT:
                return R.id.listStepRelaySelectFragment;
            case LIST_FINAL:
                return R.id.listStepFinalFragment;
            case DEVICES_LIST:
                return R.id.devicesListStepFragment;
            case NOTIFICATION:
                return R.id.notificationStepFragment;
            case CAMERA:
                return R.id.cameraStepFragment;
            case CAMERA_ANALYTICS:
                return R.id.cameraAnalyticsStepFragment;
            case CAMERA_ABILITY:
                return R.id.cameraAbilityStepFragment;
            case CAMERA_PATROL_TYPE:
                return R.id.cameraPatrolTypeStepFragment;
            case CAMERA_PATROL_STATE:
                return R.id.cameraPatrolStateStepFragment;
            case RUN_SCRIPT:
                return R.id.runScriptStepFragment;
            case DEVICE_PROPS_IR:
                return R.id.devicePropertiesIrStepFragment;
            case GROUP_STATE:
                return R.id.groupStateStepFragment;
            case VOICE_CONTROL:
                return R.id.voiceControlStepFragment;
            // Unreachable while every constant has a case. A constant added without one throws
            // NoWhenBranchMatchedException here at runtime, not at compile time.
            default: throw new kotlin.NoWhenBranchMatchedException();
        }
    }

    /**
     * Enum static fields are initialised after the constants, so values() already holds every
     * constant here.
     */
    private static final EnumEntries entries = AppUtils.enumEntries(values());
}
