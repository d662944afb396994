/*
 * Holds a current value, optional min and max bounds, value lists and a control flag, each
 * defaulting to empty, null or false.
 */
package app.camera2

data class CameraAbilityInfo(
    val currentValue: String = "",
    val valueMin: Long? = null,
    val valueMax: Long? = null,
    val values: List<Any> = emptyList(),
    val availableValues: List<Any> = emptyList(),
    val availableMin: Long? = null,
    val availableMax: Long? = null,
    val controlAllowed: Boolean = false,
)
