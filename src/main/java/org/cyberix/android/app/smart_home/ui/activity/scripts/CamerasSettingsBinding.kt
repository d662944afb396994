/*
 * Ordinal tables of the script-type report (MiscUtils.reportScriptType): the branch that each
 * condition source type and each action type is reported under, 0 for the kinds the report counts
 * as unknown.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import app.model.ActionType2
import app.model.ConditionType

object CamerasSettingsBinding {

    @JvmField
    val switchMapConditionType = IntArray(ConditionType.values().size).also { table ->
        listOf(
            ConditionType.DEVICE_PROPERTY, ConditionType.HOUSE_VARIABLE, ConditionType.TIME,
            ConditionType.TIME_CALENDAR, ConditionType.CAMERA_MOTION, ConditionType.CAMERA_PERIMETER,
            ConditionType.CAMERA_PERSON, ConditionType.CAMERA_SABOTAGE, ConditionType.CAMERA_SOUND_HIGH,
        ).forEachIndexed { index, type -> table[type.ordinal] = index + 1 }
    }

    @JvmField
    val switchMapActionType = IntArray(ActionType2.values().size).also { table ->
        listOf(
            ActionType2.SET_HOUSE_VARIABLE, ActionType2.SET_DEVICE_PROPERTY, ActionType2.SET_ACTION_DEVICE,
            ActionType2.SEND_NOTIFICATION, ActionType2.RECORD_VIDEO, ActionType2.SET_CAMERA_ABILITY,
            ActionType2.EXECUTE_SCRIPT, ActionType2.DELAY,
        ).forEachIndexed { index, type -> table[type.ordinal] = index + 1 }
    }
}
