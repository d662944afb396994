/*
 * Turns taps on the script editor's condition rows into step-screen navigation. It packs a Bundle
 * with the condition, its ScriptItemTarget and a local-script flag, then hands it to the fragment's
 * openStepScreen, openAddConditionScreen or showDeleteSheet. openConditionStep picks the screen
 * from the condition's source type, and some types show the delete sheet or a snackbar instead of
 * an editor. The class also serves as the name field's text listener, clearing its error as the
 * user types, and forwards the device lookup, the validity check and sharing to the fragment's
 * view models.
 */
package app.scripts.ui

import android.os.Bundle
import android.text.TextUtils
import org.cyberix.android.app.smart_home.ui.activity.scripts.ConditionPosition
import org.cyberix.android.app.smart_home.ui.activity.scripts.GroupAsDevice
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptItemTarget
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.EVoiceControlEditMode
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ScriptFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ScriptStepScreen
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.devicegroup.Group
import org.cyberix.android.iotapi.entity.script.Condition
import app.model.ConditionType
import app.ui.widgets.TextInputListener
import app.util2.SharedHelpers
import logging.Logger

class ScriptConditionActions (@JvmField val fragment: ScriptFragment): TextInputListener {
    override fun onLimitReached() {

    }
    /**
     * The error is cleared on every change, so a validation message disappears as soon as the user
     * edits the name.
     */
    override fun onTextChanged(s: String) {
        (fragment.binding.titleInput as CyberixEditTextInput).setError(null)
    }

    /**
     * The ScriptItemTarget marks a condition at conditionPosition, with -1 in its last slot, as every
     * condition ref in this class does. devicePurpose lets the device list narrow its choices to
     * the condition.
     */
    fun openDevicesList(condition: Condition, conditionPosition: ConditionPosition) {
        val bundle: Bundle = Bundle()
        bundle.putInt(
            "type",
            0
        )
        bundle.putBoolean(
            "localScript",
            fragment.isLocalScript()
        )
        bundle.putSerializable(
            "condition",
            condition
        )
        val scriptItemTarget: ScriptItemTarget = ScriptItemTarget(
            ScriptItemTarget.Type.CONDITION,
            conditionPosition, -1
        )
        bundle.putSerializable(
            "script_item_target",
            scriptItemTarget
        )
        bundle.putString(
            "devicePurpose",
            condition.devicePurpose
        )
        fragment.openStepScreen(ScriptStepScreen.DEVICES_LIST, bundle)
    }

    /**
     * Every screen opened here gets the same target ref, "type" 0, the local-script flag and the
     * condition. Each branch adds only its own keys, such as device ids, a title or a camera,
     * before opening its screen.
     */
    fun openConditionStep(condition: Condition, device: Device?, conditionPosition: ConditionPosition) {
        val arguments = Bundle()
        arguments.putSerializable(
            "script_item_target",
            ScriptItemTarget(
                ScriptItemTarget.Type.CONDITION,
                conditionPosition,
                -1
            )
        )
        arguments.putInt(
            "type",
            0
        )
        arguments.putBoolean(
            "localScript",
            fragment.isLocalScript()
        )
        arguments.putSerializable(
            "condition",
            condition
        )
        // House variables "houseMode" and "emergency" both open HOUSE_MODE and differ only by
        // title. Any other variable id shows the in-development snackbar and opens nothing.
        if (condition.sourceType === ConditionType.HOUSE_VARIABLE) {
            arguments.putString(
                "variableId",
                condition.observableString
            )
            if (condition.observableString == "houseMode") {
                arguments.putString(
                    "title",
                    fragment.getString(R.string.house_mode)
                )
                fragment.openStepScreen(
                    ScriptStepScreen.HOUSE_MODE,
                    arguments
                )
                return
            }
            if (condition.observableString == "emergency") {
                arguments.putString(
                    "title",
                    fragment.getString(R.string.guard_condition)
                )
                fragment.openStepScreen(
                    ScriptStepScreen.HOUSE_MODE,
                    arguments
                )
                return
            }
            fragment.showSnackbar(R.string.in_develop)
        } else if (condition.sourceType === ConditionType.TIME) {
            // DAY_OF_WEEK opens the day picker. TIME_OF_DAY opens LEGACY_TIME for local scripts,
            // when time conditions are unsupported or on a legacy controller, and otherwise opens
            // TIME with "useLegacyTimeCondition" set to true. Any other time type opens nothing.
            if (condition.observableString == "DAY_OF_WEEK") {
                fragment.openStepScreen(
                    ScriptStepScreen.DAYS,
                    arguments
                )
                return
            }
            if (condition.observableString == "TIME_OF_DAY") {
                if (fragment.isLocalScript()) {
                    fragment.openStepScreen(
                        ScriptStepScreen.LEGACY_TIME,
                        arguments
                    )
                } else {
                    arguments.putBoolean(
                        "useLegacyTimeCondition",
                        true
                    )
                    fragment.openStepScreen(
                        ScriptStepScreen.TIME,
                        arguments
                    )
                }
            }
        } else {
            // A DEVICE_PROPERTY condition requires a non-null device: the !! throws otherwise. The
            // device is added to the bundle only when it has a type id. A device with an empty
            // type id only logs, and no screen opens.
            if (condition.sourceType === ConditionType.DEVICE_PROPERTY) {
                arguments.putString(
                    "deviceId",
                    device!!.id
                )
                arguments.putString(
                    "controllerId",
                    device.controllerId
                )
                arguments.putString(
                    "nodeId",
                    device.nodeId
                )
                if (!TextUtils.isEmpty(device.id)) {
                    arguments.putSerializable(
                        "device",
                        device
                    )
                    fragment.openStepScreen(
                        ScriptStepScreen.LIST_FINAL,
                        arguments
                    )
                    return
                }
                Logger.tree.debug("BottomSheet for template")
                return
            }
            if (condition.sourceType === ConditionType.TIME_CALENDAR) {
                fragment.openStepScreen(
                    ScriptStepScreen.TIME,
                    arguments
                )
                return
            }
            // Motion and line-cross conditions share the CAMERA screen. They differ only by the
            // analytics type string, which is taken from the enum name.
            if (condition.sourceType === ConditionType.CAMERA_MOTION) {
                arguments.putString(
                    "deviceId",
                    condition.cameraId
                )
                arguments.putString(
                    "KEY_ANALYTICS_TYPE",
                    ConditionType.CAMERA_MOTION.name
                )
                fragment.openStepScreen(
                    ScriptStepScreen.CAMERA,
                    arguments
                )
                return
            }
            if (condition.sourceType === ConditionType.CAMERA_LINECROSS) {
                arguments.putString(
                    "deviceId",
                    condition.cameraId
                )
                arguments.putString(
                    "KEY_ANALYTICS_TYPE",
                    ConditionType.CAMERA_LINECROSS.name
                )
                fragment.openStepScreen(
                    ScriptStepScreen.CAMERA,
                    arguments
                )
                return
            }
            // Person, sabotage and loud-sound camera conditions have no editor here: tapping one
            // offers deletion instead.
            if (condition.sourceType === ConditionType.CAMERA_PERSON || condition.sourceType === ConditionType.CAMERA_SABOTAGE || condition.sourceType === ConditionType.CAMERA_SOUND_HIGH) {
                fragment.showDeleteSheet(
                    ScriptItemTarget(
                        ScriptItemTarget.Type.CONDITION,
                        conditionPosition,
                        -1
                    )
                )
                return
            }
            if (condition.sourceType === ConditionType.CAMERA_PERIMETER) {
                arguments.putString(
                    "deviceId",
                    condition.cameraId
                )
                arguments.putString(
                    "KEY_ANALYTICS_TYPE",
                    condition.sourceType.name
                )
                // Unlike motion and line-cross, perimeter also passes the camera object found by
                // id. If findCamera returns null, the "camera" key is stored with no value.
                arguments.putSerializable(
                    "camera",
                    fragment.findCamera(condition.cameraId)
                )
                fragment.openStepScreen(
                    ScriptStepScreen.CAMERA,
                    arguments
                )
                return
            }
            if (condition.sourceType === ConditionType.PHRASE_ACTIVATION) {
                arguments.putSerializable(
                    "keyVoicePhrase",
                    condition.observableString
                )
                arguments.putString(
                    "keyVoiceControlEditMode",
                    EVoiceControlEditMode.VOICE_COMMAND.name
                )
                fragment.openStepScreen(
                    ScriptStepScreen.VOICE_CONTROL,
                    arguments
                )
                return
            }
            if (condition.sourceType === ConditionType.DEVICE_GROUP) {
                // The group is looked up by the condition's "groupId" parameter. If it is not
                // found, nothing opens and no message is shown.
                val group: Group? = fragment.devicesViewModel.findGroupById(condition.getMapValue("groupId"))
                if (group != null) {
                    arguments.putSerializable(
                        "device",
                        GroupAsDevice(group)
                    )
                    fragment.openStepScreen(
                        ScriptStepScreen.GROUP_STATE,
                        arguments
                    )
                }
            }
        }
    }

    fun startConditionTarget(conditionPosition: ConditionPosition) {
        // Same target shape as the taps above, but it goes straight to the delete sheet, whatever
        // the condition type.
        val itemTarget = ScriptItemTarget(ScriptItemTarget.Type.CONDITION, conditionPosition, -1)
        fragment.showDeleteSheet(itemTarget)
    }

    fun openAddCondition () {
        Logger.tree.debug("Run add condition activity")
        val bundle = Bundle()
        bundle.putInt(
            "type",
            0
        )
        bundle.putBoolean(
            "localScript",
            fragment.isLocalScript()
        )
        // Guard is offered only when the current house's guard zone has a non-empty id.
        bundle.putBoolean(
            "hasGuard",
            !TextUtils.isEmpty(fragment.houseViewModel.getHouse().guardVariable.id)
        )
        // The house's own voice-control support decides (as the device settings' voice rows), ANDed
        // with hasMinimumConditions. (The region and firmware checks named here belonged to another
        // version: no class of this one holds them.)
        bundle.putBoolean(
            "isVoiceControlAvailable",
            fragment.houseViewModel.isVoiceAvailable()
            && fragment.viewModel.hasMinimumConditions()
        )
        fragment.openAddConditionScreen(bundle)
    }

    fun findDevice(deviceId: String): Device?
         = ScriptFragment.findDeviceInAny(fragment, deviceId)

    fun shareScript() {
        app.helpers.MiscHelpers.showTemplateSheet(
            fragment.requireContext(),
            fragment.viewModel.template,
            fragment.childFragmentManager
        )
    }

    /**
     * Uses the same hasMinimumConditions check that gates voice control in openAddCondition.
     */
    fun isValid(): Boolean {
        return fragment.viewModel.hasMinimumConditions()
    }
}
