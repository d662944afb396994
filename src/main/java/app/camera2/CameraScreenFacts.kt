/*
 * Holds one camera's display state: connectivity, feature, SD and patrol-spot flags, Int resource
 * values for the record mode text and description, and raw state values by key.
 */
package app.camera2

data class CameraScreenFacts(
    val id: String,
    val title: String,
    val online: Boolean,
    val offline: Boolean,
    val enabled: Boolean,
    val favorite: Boolean,
    val twoWayAudio: Boolean,
    val sdMounted: Boolean,
    val recordModeKnown: Boolean,
    val recordModeTextRes: Int,
    val recordModeDescriptionRes: Int,
    val initialPatrolSpotSet: Boolean,
    val finalPatrolSpotSet: Boolean,
    val personDetectionOn: Boolean,
    val stateValues: Map<String, String>
)
