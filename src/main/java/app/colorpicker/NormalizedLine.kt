/*
 * Pairs a line's id, optional elisId, color and mode with its NormalizedLineCoordinates.
 */
package app.colorpicker

data class NormalizedLine(
    val id: Int,
    val elisId: Int?,
    val color: Int,
    val mode: String,
    val coordinates: NormalizedLineCoordinates
)
