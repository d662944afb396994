/*
 * Badge style with a title, start and end colours for the title and background, an optional border
 * colour and a background alpha.
 */
package app.camera2

data class TariffBadgeStyle(
    val title: String,
    val titleColorStart: Int,
    val titleColorEnd: Int,
    val backgroundColorStart: Int,
    val backgroundColorEnd: Int,
    val borderColor: Int?,
    val backgroundColorAlpha: Int
)
