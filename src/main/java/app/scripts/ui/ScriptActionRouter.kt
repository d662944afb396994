/*
 * Routes taps on a script's action rows to the matching step screen, bottom sheet or snackbar on
 * the owning ScriptFragment, and starts row drags on the supplied ItemTouchHelper. Edit and
 * device-list requests build a Bundle with a shared core of keys, and each action type adds its
 * own keys before the fragment opens a ScriptStepScreen. The router keeps no state of its own.
 * Camera and device lookups go through the fragment's view models, and drag setup writes straight
 * into the helper's velocity tracker, offsets and selection.
 */
package app.scripts.ui

import android.os.Bundle
import android.text.TextUtils
import androidx.core.os.bundleOf
import logging.Logger
import app.model.ActionType2 as ActionType
import app.recycler.BaseViewHolder
import androidx.recyclerview.widget.ItemTouchHelper
import org.cyberix.android.app.smart_home.ui.activity.camera.CamerasViewModel
import org.cyberix.android.app.smart_home.ui.activity.scripts.GroupAsDevice
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptItemTarget
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.EVoiceControlEditMode
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ScriptFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ScriptStepScreen
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.camera.ECameraAbility
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.script.ScriptAction

class ScriptActionRouter(
    @JvmField
    val fragment: ScriptFragment,
    val helper: ItemTouchHelper
) {

    /**
     * Prefers the camera-based lookup. Only when devicesViewModel has no camera for the id does it
     * fall back to asking camerasViewModel by the raw id, which may also give null.
     */
    fun getArchiveStatus(deviceId: String?): CamerasViewModel.EArchiveStatus? {
        val camera = fragment.devicesViewModel.findCameraById(deviceId)
        if (camera != null) {
            return fragment.camerasViewModel.computeArchiveStatus(camera)
        }
        return fragment.camerasViewModel.getArchiveStatus(deviceId.orEmpty())
    }

    fun getDevice(deviceId: String?): Device? =
        ScriptFragment.findDeviceInAny(fragment, deviceId)

    /**
     * Opens the editor that fits action.type. Every screen opened from here gets the same core
     * keys plus branch-specific ones. Types with no branch below, and branches whose lookups fail,
     * do nothing.
     */
    fun onActionEdit(action: ScriptAction, position: Int) {
        Logger.debug("onActionEdit %s", action.type)
        // Core keys shared by the screen-opening branches. The ScriptItemTarget carries the row
        // position so the opened step can address this action in the script.
        val bundle = Bundle().apply {
            putInt("type", 1)
            putBoolean("localScript", fragment.isLocalScript)
            putSerializable(
                "script_item_target",
                ScriptItemTarget(ScriptItemTarget.Type.ACTION, null, position)
            )
            putSerializable("action", action)
        }

        when {

            // isContainsCamera is true only when the camera list is non-null and has at least one
            // entry. A null list counts as no cameras.
            action.type == ActionType.SEND_NOTIFICATION -> {
                bundle.apply {
                    val cameras = fragment.camerasViewModel.cameras
                    putBoolean(
                        "isContainsCamera",
                        cameras?.isNotEmpty() == true
                    )
                }
                fragment.openStepScreen(ScriptStepScreen.NOTIFICATION, bundle)
            }

            // Only the "houseMode" and "guard" variables have an editor. Both open HOUSE_MODE and
            // differ only in the title passed along.
            action.type == ActionType.SET_HOUSE_VARIABLE -> {
                bundle.apply {
                    putString("variableId", action.variableId)
                    when {
                        action.variableId == "houseMode" -> {
                            putString("title", fragment.getString(R.string.house_mode))
                            fragment.openStepScreen(ScriptStepScreen.HOUSE_MODE, bundle)
                        }
                        action.variableId == "guard" -> {
                            putString("title", fragment.getString(R.string.guard_action))
                            fragment.openStepScreen(ScriptStepScreen.HOUSE_MODE, bundle)
                        }
                        else -> {
                            // Any other variableId opens no screen and only shows the in-develop
                            // snackbar.
                            fragment.showSnackbar(R.string.in_develop)
                        }
                    }
                }
            }

            // Uses its own bundleOf arguments instead of the shared bundle. Delays in template
            // scripts are passed as not deletable.
            action.type == ActionType.DELAY -> {
                val isDeletable = !fragment.isTemplateScript
                DelayStepFragment().apply {
                    arguments = bundleOf(
                        "action" to action,
                        "position" to position,
                        "isDeletable" to isDeletable
                    )
                }.let(fragment::showDelaySheet)
            }

            // Recorded-video actions have no editor, so a tap opens the delete sheet for the row,
            // the same as openActionTarget.
            action.type == ActionType.RECORD_VIDEO -> {
                fragment.showDeleteSheet(ScriptItemTarget(ScriptItemTarget.Type.ACTION, null, position))
            }


            action.type == ActionType.SET_CAMERA_ABILITY -> {
                bundle.apply {
                    putString("deviceId", action.cameraId)
                }
                // The patrol on/off ability gets its own screen and argument key. Every other
                // ability goes under KEY_CAMERA_ABILITY together with the camera found by
                // cameraId.
                if (ECameraAbility.CHANGE_PATROL_ON_OFF.name == action.ability) {
                    bundle.putString("KEY_ABILITY", action.ability)
                    fragment.openStepScreen(ScriptStepScreen.CAMERA_PATROL_STATE, bundle)
                } else {
                    bundle.putString("KEY_CAMERA_ABILITY", action.ability)
                    bundle.putSerializable("camera", fragment.findCamera(action.cameraId))
                    fragment.openStepScreen(ScriptStepScreen.CAMERA_ABILITY, bundle)
                }
            }

            action.type == ActionType.SET_DEVICE_PROPERTY -> {
                val device = fragment.devicesViewModel.getDeviceById(action.nodeId, false)
                // The screen opens only when the looked-up device has a non-empty hardwareId.
                // Otherwise the tap does nothing.
                if (!TextUtils.isEmpty(device.id)) {
                    bundle.apply {
                        putString("deviceId", device.id)
                        putString("controllerId", device.controllerId)
                        putString("nodeId", device.nodeId)
                        putSerializable("device", device)
                    }
                    fragment.openStepScreen(ScriptStepScreen.LIST_FINAL, bundle)

                }
            }


            // Needs no keys beyond the shared core bundle.
            action.type == ActionType.EXECUTE_SCRIPT -> {
                fragment.openStepScreen(ScriptStepScreen.RUN_SCRIPT, bundle)
            }

            // Same hardwareId gate as SET_DEVICE_PROPERTY, but only the ids are passed, not the
            // Device object.
            action.type == ActionType.SET_ACTION_DEVICE -> {
                val device = fragment.devicesViewModel.getDeviceById(action.nodeId, false)
                if (!TextUtils.isEmpty(device.id)) {
                    bundle.apply {
                        putString("deviceId", device.id)
                        putString("controllerId", device.controllerId)
                        putString("nodeId", device.nodeId)
                    }
                    fragment.openStepScreen(ScriptStepScreen.DEVICE_PROPS_IR, bundle)
                }
            }

            // Opens the voice-control screen in speaker-phrase mode with the action's current
            // phrase. The mode is passed as the enum name string.
            action.type == ActionType.PHRASE_SPEECH -> {
                val device = fragment.devicesViewModel.getDeviceById(action.nodeId, false)
                if (!TextUtils.isEmpty(device.id)) {
                    bundle.apply {
                        putSerializable("device", device)
                        putSerializable("keyVoicePhrase", action.phrase)
                        putString(
                            "keyVoiceControlEditMode",
                            EVoiceControlEditMode.SPEAKER_PHRASE.name
                        )
                    }
                    fragment.openStepScreen(ScriptStepScreen.VOICE_CONTROL, bundle)
                }

            }

            // Passes only the device. The LIST screen gets the rest from the shared core keys.
            action.type == ActionType.PLAY_SOUND -> {
                val device = fragment.devicesViewModel.getDeviceById(action.nodeId, false)
                if (!TextUtils.isEmpty(device.id)) {
                    bundle.apply {
                        putSerializable("device", device)
                    }
                    fragment.openStepScreen(ScriptStepScreen.LIST, bundle)
                }
            }

            // The group id is read from the action's data under "groupId". If no group matches,
            // nothing opens.
            action.type == ActionType.SET_GROUP_DEVICE_PROPERTY -> {
                val group = fragment.devicesViewModel.findGroupById(action.getDataValue("groupId"))

                group?.let {
                    bundle.apply {
                        putSerializable("device", GroupAsDevice(group))
                    }
                    fragment.openStepScreen(ScriptStepScreen.GROUP_STATE, bundle)
                }
            }

        }
    }

    /**
     * Opens the delete sheet for the action at the given position.
     */
    fun openActionTarget(position: Int) {
        fragment.showDeleteSheet(ScriptItemTarget(ScriptItemTarget.Type.ACTION, null, position))
    }



    fun navigate() {
        app.helpers.MiscHelpers.showTemplateSheet(
            fragment.requireContext(),
            fragment.viewModel.template,
            fragment.childFragmentManager
        )
    }

    /**
     * Builds the same core keys as onActionEdit, adds the action's devicePurpose, and opens the
     * device picker for this row.
     */
    fun openDevicesList(action: ScriptAction, position: Int) {
        val bundle = Bundle().apply {
            putInt("type", 1)
            putBoolean("localScript", fragment.isLocalScript)

            putSerializable("action", action)
            putSerializable(
                "script_item_target",
                ScriptItemTarget(ScriptItemTarget.Type.ACTION, null, position)
            )
            putString("devicePurpose", action.devicePurpose)
        }
        fragment.openStepScreen(ScriptStepScreen.DEVICES_LIST, bundle)
    }

    /**
     * Starts dragging a row, when the helper's callback allows dragging it.
     */
    fun startDrag(holder: BaseViewHolder) {
        helper.startDrag(holder)
    }
}
