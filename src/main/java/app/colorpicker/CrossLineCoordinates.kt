/*
 * Ends of a stored crossing line in whole percent of the frame.
 */
package app.colorpicker

data class CrossLineCoordinates(
    val startX: Int,
    val startY: Int,
    val endX: Int,
    val endY: Int,
)
