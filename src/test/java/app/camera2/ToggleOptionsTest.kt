/*
 * Checks ToggleOptions.availabilityOf and activeToggleKey against settings that differ only in
 * their state values. Patrol and the smart functions exclude each other. A function that is
 * running makes the other report a NEED_..._OFF state, a function that is on reports AVAILABLE_OFF
 * for itself, and with nothing on, it reports AVAILABLE_ON.
 */
package app.camera2

import org.junit.Assert.assertEquals
import org.junit.Test

class ToggleOptionsTest {

    /**
     * Every field except stateValues is neutral, so each case varies only the given lowercase
     * state pairs such as "patrol_on_off" to "1".
     */
    private fun settings(vararg states: Pair<String, String>) = CameraSettings(
        abilities = emptyMap(), stateValues = mapOf(*states), cameraId = "c1", title = "", imageUrl = "",
        deviceLocation = "", available = true, enabled = true, initialPatrolSpotSet = false,
        finalPatrolSpotSet = false, senseRanges = emptyMap(), version = "", recording = false,
        cloudSdRecording = false, recordLocationName = "", hasAnalytics = false, supportsReset = false,
        schedule = CameraSchedule(), dvrDepth = 0, dvrEventLifetime = 0, recordModeName = "",
        sdCardMissing = false, sdCardStatusName = "", hasLines = false, hasPerimeter = false,
        analyticsAreas = CameraAnalyticsAreas(),
    )

    @Test
    fun patrolBlocksOtherFunctionsAndIsBlockedByThem() {
        val patrolling = settings("patrol_on_off" to "1")
        // Patrol being on blocks the detection toggle.
        assertEquals(AvailabilityState.NEED_PATROL_OFF, ToggleOptions.availabilityOf(patrolling, "CHANGE_DETECTION_ON_OFF"))
        // Patrol's own toggle reports AVAILABLE_OFF because patrol is currently on.
        assertEquals(AvailabilityState.AVAILABLE_OFF, ToggleOptions.availabilityOf(patrolling, "CHANGE_PATROL_ON_OFF"))
        val detecting = settings("detection_on_off" to "1")
        // The reverse also holds: detection being on blocks the patrol toggle.
        assertEquals(AvailabilityState.NEED_SMART_FUNCTION_OFF, ToggleOptions.availabilityOf(detecting, "CHANGE_PATROL_ON_OFF"))
        assertEquals(AvailabilityState.AVAILABLE_ON, ToggleOptions.availabilityOf(settings(), "CHANGE_PATROL_ON_OFF"))
    }

    @Test
    fun sabotageCountsAsOnWhenPadded() {
        // The value " 1 " has spaces around it and is still read as on.
        val sabotage = settings("sabotage_on_off" to " 1 ")
        assertEquals(AvailabilityState.AVAILABLE_OFF, ToggleOptions.availabilityOf(sabotage, "CHANGE_SABOTAGE_ON_OFF"))
        assertEquals("CHANGE_SABOTAGE_ON_OFF", ToggleOptions.activeToggleKey(sabotage))
    }

    @Test
    fun personNeedsItsAbility() {
        val person = settings("person_on_off" to "1")
        // Person detection being on is not enough by itself. activeToggleKey returns null until
        // the abilities map holds the lowercase "change_person_on_off" key.
        assertEquals(null, ToggleOptions.activeToggleKey(person))
        assertEquals(
            "CHANGE_PERSON_ON_OFF",
            ToggleOptions.activeToggleKey(person.copy(abilities = mapOf("change_person_on_off" to CameraAbilityInfo()))),
        )
    }
}
