/*
 * Lists the state keys a camera reports and the change abilities paired with them. Extension
 * checks read CameraSettings state values, and only the string "1" counts as on.
 */
package app.camera2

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

// Extensions for camera state checks
fun CameraSettings.isStateOn(stateName: String): Boolean = getStateValue(stateName) == "1"
fun CameraSettings.isLinecrossOn(): Boolean = isStateOn("linecross_on_off")
fun CameraSettings.isPatrolOn(): Boolean = isStateOn("patrol_on_off")
fun CameraSettings.isPerimeterOn(): Boolean = isStateOn("perimeter_on_off")
/**
 * Needs both the ability, which hasAbility looks up lowercased, and the state set to "1".
 */
fun CameraSettings.isPersonOn(): Boolean = hasAbility("CHANGE_PERSON_ON_OFF") && isStateOn("person_on_off")
/**
 * Unlike isStateOn, this trims whitespace first, so " 1 " also counts as on.
 */
fun CameraSettings.isSabotageOn(): Boolean = getStateValue("sabotage_on_off").trim() == "1"
/**
 * Trims and lowercases before comparing, so "High" and " HIGH" both match.
 */
fun CameraSettings.isHighSoundDetection(): Boolean = getStateValue("sound_detection_mode").trim().lowercase() == "high"
