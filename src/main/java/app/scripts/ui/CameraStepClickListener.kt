/*
 * Handles the confirm and interval taps of the camera step screen, and mode decides which. With
 * mode 0 it turns the fragment's current selections into a script condition or action. It writes
 * that into the shared script view model, adding it or replacing the entry at the position carried
 * in the fragment arguments, and then returns to the script screen. Any other mode opens a bottom
 * sheet for editing the interval in minutes, seeded with the fragment's current interval.
 */
package app.scripts.ui

import state.events.hasFragmentOfType
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import app.camera.util2.getActionPosition
import app.camera.util2.getActionPositionOrNull
import app.camera.util2.getConditionPosition
import app.camera.util2.getConditionPositionOrNull
import app.common.snackbar.AppUtils
import logging.Logger
import app.ui.widgets.BottomSheetFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.CameraStepFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.script.Condition
import org.cyberix.android.iotapi.entity.script.ScriptAction

class CameraStepClickListener(private val fragment: CameraStepFragment, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val script = fragment.viewModel
        when (mode) {
            0 -> {
                // A conditionType of 0 builds a Condition; any other value builds a ScriptAction
                // from the selected camera.
                if (fragment.conditionType == 0) {
                    val condition = fragment.arguments?.getSerializable(
                        "condition"
                    ) as? Condition

                    // A missing deviceId gives an empty id rather than null, so the code below
                    // always has a non-null camera id to pass on.
                    val cameraID = fragment.requireArguments().getString(
                        "deviceId", "") ?: ""

                    // A template condition that already targets a device is kept as it is and only
                    // gets the camera id. It then replaces the entry at the position from the
                    // arguments, so this path never appends a new condition.
                    if (condition != null && condition.isTemplateWithDevice) {
                        condition.putCameraId(cameraID)
                        val position = fragment.requireArguments().getConditionPosition()
                        script.editCondition(condition, position)
                    } else {
                        // The analytics type is compared ignoring case. If it matches none of the
                        // three kinds, no condition is written, but the screen is still popped
                        // below.
                        when {
                            "CAMERA_MOTION".equals(fragment.analyticsType, true) -> {
                                // Only the exact MOTION_DETECTION state counts as motion, and then
                                // the interval is forced to 0. For example, any other state with
                                // intervalMinutes 5 builds the condition with "false" and "5".
                                val isMotion = (fragment.motionState == "MOTION_DETECTION")
                                val minutes = if (isMotion) 0 else fragment.intervalMinutes
                                val builder = Condition.builder()
                                builder.buildCameraMotion(
                                    cameraID,
                                    isMotion.toString(),
                                    minutes.toString()
                                )
                                val condition2 = builder.build()
                                val position = fragment.requireArguments().getConditionPositionOrNull()

                                // No stored position means a new condition, so it is appended;
                                // otherwise the condition being edited is replaced in place.
                                if (position == null) {
                                    script.addCondition(condition2)
                                } else {
                                    script.editCondition(condition2, position)
                                }
                            }
                            "CAMERA_LINECROSS".equals(fragment.analyticsType, true) -> {
                                val builder = Condition.builder()
                                builder.buildCameraLinecross(cameraID, fragment.lineCondition)
                                val condition2 = builder.build()
                                val position = fragment.requireArguments().getConditionPositionOrNull()
                                if (position == null) {
                                    script.addCondition(condition2)
                                } else {
                                    script.editCondition(condition2, position)
                                }
                            }
                            "CAMERA_PERIMETER".equals(fragment.analyticsType, true) -> {
                                val builder = Condition.builder()
                                builder.buildCameraPerimeter(cameraID, fragment.perimeterCondition)
                                val condition2 = builder.build()
                                val position = fragment.requireArguments().getConditionPositionOrNull()
                                if (position == null) {
                                    script.addCondition(condition2)
                                } else {
                                    script.editCondition(condition2, position)
                                }
                            }
                        }
                    }
                } else {
                    val action2 = fragment.arguments?.getSerializable(
                        "action"
                    ) as? ScriptAction

                    // A device template keeps its own fields and only receives the selected camera
                    // id before it replaces the action at its position.
                    if (action2 != null && action2.isTemplateWithDevice) {
                        action2.setCameraId(fragment.selectedCameraId)
                        val position = fragment.requireArguments().getActionPosition()
                        script.setAction(action2, position)
                    } else {
                        // Otherwise a fresh record-video action is built for the selected camera.
                        // It is added or set by the same position rule that conditions follow.
                        val builder = ScriptAction.builder()
                        builder.recordVideo(fragment.selectedCameraId)
                        val scriptAction = builder.build()
                        val position = fragment.requireArguments().getActionPositionOrNull()
                        if (position == null) {
                            script.addAction(scriptAction)
                        } else {
                            script.setAction(scriptAction, position)
                        }
                    }
                }

                // This runs after every mode-0 path, including when no condition was built, so the
                // user always leaves the step.
                fragment.popToScriptFragment()
            }
            else -> {
                val fragmentManager = fragment.childFragmentManager

                // A sheet already present in the child fragment manager means a repeated tap, and
                // opening another would stack two sheets.
                if (hasFragmentOfType(fragmentManager, BottomSheetFragment::class.java)) {
                    Logger.log("CyberixBottomSheet is shown already, skip double tap")
                } else {
                    // The current interval goes into the arguments so the sheet opens on it.
                    val content = IntervalBottomSheet().apply {
                        arguments = bundleOf(
                            "interval" to fragment.intervalMinutes
                        )
                    }

                    val title = fragment.getString(R.string.interval_in_minutes)
                    // The sheet is set up only through arguments and properties before show, and
                    // the interval content fragment is hosted inside it.
                    BottomSheetFragment().apply {
                        arguments = Bundle().apply {
                            putString("title", title)
                            putBoolean("with_grabber", true)
                            putBoolean("is_full_height", false)
                            putBoolean("with_close_button", false)
                        }
                        contentFragment = content
                        backgroundColor = null
                    }.show(fragmentManager, "")
                }
            }
        }
    }
}
