/*
 * Lists the state keys a camera reports and the change abilities paired with them. Extension
 * checks read CameraSettings state values, and only the string "1" counts as on.
 */
package app.camera2

object CameraStateRules {
/**
 * Pairs of change abilities and the state keys they control.
 */
val stateChangeKeys = listOf(
    "CHANGE_DETECTION_ON_OFF" to "detection_on_off",
    "CHANGE_SOUND_DETECTION_MODE" to "sound_detection_mode",
    "CHANGE_PERSON_ON_OFF" to "person_on_off",
    "CHANGE_LINECROSS_ON_OFF" to "linecross_on_off",
    "CHANGE_PERIMETER_ON_OFF" to "perimeter_on_off",
    "CHANGE_SABOTAGE_ON_OFF" to "sabotage_on_off",
    "CHANGE_PATROL_ON_OFF" to "patrol_on_off"
)

/** Known camera state keys. */
val cameraStateKeys = setOf(
    "camera_on_off",
    "detection_on_off",
    "person_on_off",
    "person_sense",
    "perimeter_on_off",
    "linecross_on_off",
    "linecross_class",
    "perimeter_class",
    "patrol_on_off",
    "sabotage_on_off",
    "sound_detection_mode"
)

// Camera state checks
fun isStateOn(settings: CameraSettings, stateName: String): Boolean = settings.getStateValue(stateName) == "1"
fun isLinecrossOn(settings: CameraSettings): Boolean = isStateOn(settings, "linecross_on_off")
@JvmStatic
fun isPatrolOn(settings: CameraSettings): Boolean = isStateOn(settings, "patrol_on_off")
fun isPerimeterOn(settings: CameraSettings): Boolean = isStateOn(settings, "perimeter_on_off")
/**
 * Needs both the ability, which hasAbility looks up lowercased, and the state set to "1".
 */
fun isPersonOn(settings: CameraSettings): Boolean = settings.hasAbility("CHANGE_PERSON_ON_OFF") && isStateOn(settings, "person_on_off")
/**
 * Unlike isStateOn, this trims whitespace first, so " 1 " also counts as on.
 */
fun isSabotageOn(settings: CameraSettings): Boolean = settings.getStateValue("sabotage_on_off").trim() == "1"
/**
 * Trims and lowercases before comparing, so "High" and " HIGH" both match.
 */
fun isHighSoundDetection(settings: CameraSettings): Boolean = settings.getStateValue("sound_detection_mode").trim().lowercase() == "high"
}
