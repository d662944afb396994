/*
 * Decides whether a camera smart-function toggle can be switched, given the current settings.
 * availabilityOf tests its branches in order and asks CameraStateRules for each feature's state.
 * activeToggleKey finds which non-patrol feature is on, so that turning on patrol can be blocked
 * while any of them runs.
 */
package app.camera2

abstract class ToggleOptions {
    companion object {
        /**
         * Actions that a running patrol blocks, checked in availabilityOf.
         */
        val toggleActions = setOf(
            "CHANGE_DETECTION_ON_OFF",
            "CHANGE_LINECROSS_ON_OFF",
            "CHANGE_PERIMETER_ON_OFF",
            "CHANGE_SABOTAGE_ON_OFF",
            "CHANGE_PERSON_ON_OFF",
            "CHANGE_PATROL_ON_OFF",
        )
        /**
         * Maps each action to the settings key that is passed to CameraStateRules.isStateOn.
         */
        val toggleKeys = mapOf(
            "CHANGE_DETECTION_ON_OFF" to "detection_on_off",
            "CHANGE_PERSON_ON_OFF" to "person_on_off",
            "CHANGE_LINECROSS_ON_OFF" to "linecross_on_off",
            "CHANGE_PERIMETER_ON_OFF" to "perimeter_on_off",
            "CHANGE_PATROL_ON_OFF" to "patrol_on_off",
            "CHANGE_SABOTAGE_ON_OFF" to "sabotage_on_off",
        )

        fun availabilityOf(
            settings: CameraSettings,
            action: String,
        ): AvailabilityState = when {
            // The first matching branch wins. An action whose own key is on can only be turned
            // off: for example, CHANGE_PERSON_ON_OFF with person_on_off on returns AVAILABLE_OFF
            // before any patrol rule is checked.
            action in toggleKeys && CameraStateRules.isStateOn(
                settings,
                toggleKeys[action].orEmpty(),
            ) -> AvailabilityState.AVAILABLE_OFF

            // Sabotage gets a second check through isSabotageOn, which can report it as on even
            // when the key lookup above did not.
            action == "CHANGE_SABOTAGE_ON_OFF" && CameraStateRules.isSabotageOn(settings) -> {
                AvailabilityState.AVAILABLE_OFF
            }

            // Patrol can't be turned on while any other smart function is active.
            action == "CHANGE_PATROL_ON_OFF" -> if (activeToggleKey(settings) != null) {
                AvailabilityState.NEED_SMART_FUNCTION_OFF
            } else {
                AvailabilityState.AVAILABLE_ON
            }

            // Any other listed toggle whose own feature is off is blocked while patrol runs.
            action in toggleActions && CameraStateRules.isPatrolOn(settings) -> {
                AvailabilityState.NEED_PATROL_OFF
            }

            else -> AvailabilityState.AVAILABLE_ON
        }

        /**
         * Returns the first active feature in a fixed priority, with detection first and person
         * last. Patrol is never returned, so null means none of these five is on.
         */
        fun activeToggleKey(settings: CameraSettings): String? {
            CameraStateRules.stateChangeKeys
            return when {
                CameraStateRules.isStateOn(settings, "detection_on_off") -> {
                    "CHANGE_DETECTION_ON_OFF"
                }

                CameraStateRules.isLinecrossOn(settings) -> "CHANGE_LINECROSS_ON_OFF"
                CameraStateRules.isPerimeterOn(settings) -> "CHANGE_PERIMETER_ON_OFF"
                CameraStateRules.isSabotageOn(settings) -> "CHANGE_SABOTAGE_ON_OFF"
                CameraStateRules.isPersonOn(settings) -> "CHANGE_PERSON_ON_OFF"
                else -> null
            }
        }
    }
}
