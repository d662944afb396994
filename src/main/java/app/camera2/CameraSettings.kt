/*
 * Holds one camera's abilities, state values, recording, schedule and analytics settings as an
 * immutable value. Its lookups fall back to defaults when a key is absent, so callers never handle
 * null.
 */
package app.camera2

/**
 * Immutable snapshot of a camera's configuration and runtime state.
 */
data class CameraSettings(
    val abilities: Map<String, CameraAbilityInfo>,
    val stateValues: Map<String, String>,
    val cameraId: String,
    val title: String,
    val imageUrl: String,
    val deviceLocation: String,
    val available: Boolean,
    val enabled: Boolean,
    @JvmField
    val initialPatrolSpotSet: Boolean,
    @JvmField
    val finalPatrolSpotSet: Boolean,
    val senseRanges: Map<String, SenseRange>,
    val version: String,
    val recording: Boolean,
    val cloudSdRecording: Boolean,
    val recordLocationName: String,
    val hasAnalytics: Boolean,
    val supportsReset: Boolean,
    val schedule: CameraSchedule,
    val dvrDepth: Int,
    val dvrEventLifetime: Int,
    val recordModeName: String,
    val sdCardMissing: Boolean,
    val sdCardStatusName: String,
    val hasLines: Boolean,
    val hasPerimeter: Boolean,
    val analyticsAreas: CameraAnalyticsAreas
)
{
    /**
     * A missing name yields a fresh default CameraAbilityInfo instead of null.
     */
    fun getAbility(name: String): CameraAbilityInfo = abilities[name] ?: CameraAbilityInfo()
    fun isAvailableAndEnabled(): Boolean = available && enabled
    /**
     * The name is lowercased before lookup, so "CHANGE_PERSON_ON_OFF" matches only a key stored as
     * "change_person_on_off".
     */
    fun hasAbility(abilityName: String): Boolean = abilities.containsKey(abilityName.lowercase())
    /**
     * An absent state reads as an empty string, which the state checks treat as off.
     */
    fun getStateValue(stateName: String): String = stateValues[stateName] ?: ""
    /**
     * True when the camera records its main and sub streams apart (it has a sub-stream record
     * mode); the recording screen then offers its local record modes.
     */
    val supportsMultiStream: Boolean
        get() = hasAbility("RECORD_MODE_SUB")
}
