/*
 * A crossing line as LineCrossViewModel.getStoredLines keeps it: ids, colour, mode and the ends in
 * whole percent of the frame.
 */
package app.colorpicker

data class CrossLineData(
    val id: Int,
    val externalId: Int?,
    val color: Int,
    val mode: String,
    val coordinates: CrossLineCoordinates,
)
