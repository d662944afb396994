/*
 * How one home-screen status badge is drawn: icon, its tint color and label resources (0 when the
 * badge has none), and whether a progress indicator replaces the icon. HomeStatusBadgeMapper builds
 * these from a HomeStatusBadgeState.
 */
package app.device

data class HomeStatusBadgeStyle(
    val iconRes: Int = 0,
    val colorRes: Int = 0,
    val labelRes: Int = 0,
    val showProgress: Boolean = false,
)
