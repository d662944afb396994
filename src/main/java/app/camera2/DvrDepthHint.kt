/*
 * Pairs a display label with a recording depth in hours.
 */
package app.camera2

data class DvrDepthHint(
    val label: String,
    val hours: Int,
)
