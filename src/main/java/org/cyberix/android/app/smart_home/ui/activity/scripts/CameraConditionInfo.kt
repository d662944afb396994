/*
 * What a camera condition (motion, line or perimeter crossing, person, sabotage, loud sound) gives
 * the scripts list row: a text line naming the camera and the event, or, when the camera is gone,
 * the removed flag, or, when it is offline or its detection is switched off, the unavailable flag
 * with the message the row shows instead of its lines.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import android.content.Context
import app.model.ConditionType
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import org.cyberix.android.iotapi.entity.camera.ECameraAbility
import org.cyberix.android.iotapi.entity.camera.SabotageOnOff
import org.cyberix.android.iotapi.entity.camera.SoundDetectionMode
import org.cyberix.android.iotapi.entity.script.Condition

/**
 * The result takes one of three shapes: a text line with an empty message when the camera can
 * serve the condition, removed with no line and an empty message when the camera is missing, or
 * unavailable with no line and a message otherwise; removed and unavailable are never both true.
 */
class CameraConditionInfo(
    val line: CounterText?,
    val message: String,
    val removed: Boolean,
    val unavailable: Boolean,
) {
    companion object {
        @JvmStatic
        fun describe(condition: Condition, cameras: List<CameraCommon>, context: Context): CameraConditionInfo {
            // The first camera whose id equals the condition's cameraId is used, and an empty list
            // gives the removed result.
            val camera = cameras.firstOrNull { it.id == condition.cameraId }
                ?: return CameraConditionInfo(null, "", true, false)
            // An offline camera is reported before its abilities are checked, so it gets the
            // general script_unavailable message instead of the condition's own one.
            if (!camera.isOnline) {
                return CameraConditionInfo(null, context.getString(R.string.script_unavailable), false, true)
            }
            val ability: ECameraAbility
            val detectOn: Boolean
            val eventRes: Int
            val offRes: Int
            // Each branch picks the ability the camera must have, how its state counts as on, the
            // event text and the message shown when detection is off; any source type not listed
            // is treated as motion detection.
            when (condition.sourceType) {
                ConditionType.CAMERA_LINECROSS -> {
                    ability = ECameraAbility.CHANGE_LINECROSS_ON_OFF
                    // Any state other than exactly "1", including a missing one, counts as off.
                    detectOn = camera.getState(ability.state) == "1"
                    eventRes = R.string.detect_cross_any_line
                    offRes = R.string.line_cross_unavailable
                }
                ConditionType.CAMERA_PERIMETER -> {
                    ability = ECameraAbility.CHANGE_PERIMETER_ON_OFF
                    detectOn = camera.getState(ability.state) == "1"
                    eventRes = R.string.detect_cross_any_perimeter
                    offRes = R.string.perimeter_cross_unavailable
                }
                ConditionType.CAMERA_PERSON -> {
                    ability = ECameraAbility.CHANGE_PERSON_ON_OFF
                    // Person detection reads the camera's own flag instead of the ability state.
                    detectOn = camera.isPersonDetectionOn
                    eventRes = R.string.detect_person
                    offRes = R.string.person_detection_unavailable
                }
                ConditionType.CAMERA_SABOTAGE -> {
                    ability = ECameraAbility.CHANGE_SABOTAGE_ON_OFF
                    detectOn = SabotageOnOff.parse(camera.getState(ability.state)).isOn
                    eventRes = R.string.detect_sabotage
                    offRes = R.string.sabotage_unavailable
                }
                ConditionType.CAMERA_SOUND_HIGH -> {
                    ability = ECameraAbility.CHANGE_SOUND_DETECTION_MODE
                    detectOn = SoundDetectionMode.fromString(camera.getState(ability.state)).isHigh
                    eventRes = R.string.detect_loud_sound
                    offRes = R.string.loud_sound_unavailable
                }
                else -> {
                    ability = ECameraAbility.CHANGE_DETECTION_ON_OFF
                    detectOn = camera.getState(ability.state) == "1"
                    // Only the motion branch looks at the target value: true gives detect_motion
                    // and false gives not_detect_motion.
                    eventRes = if (condition.isTargetValueTrue) R.string.detect_motion else R.string.not_detect_motion
                    offRes = R.string.motion_detection_unavailable
                }
            }
            // A camera without the ability and one with it switched off give the same unavailable
            // result with offRes.
            if (!camera.hasAbility(ability.name) || !detectOn) {
                return CameraConditionInfo(null, context.getString(offRes), false, true)
            }
            // The title is wrapped in guillemets, so a camera titled Porch with a motion condition
            // yields «Porch»: followed by the detect_motion text.
            val text = "\u00ab" + camera.title + "\u00bb: " + context.getString(eventRes)
            return CameraConditionInfo(CounterText(text), "", false, false)
        }
    }
}
