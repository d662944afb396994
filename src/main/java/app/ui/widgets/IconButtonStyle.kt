/*
 * Styles of the icon button: the icon tint, the background and the optional colours of its
 * progress ring, spinner and progress icon (null keeps that part off or unchanged).
 */
package app.ui.widgets

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import org.cyberix.android.app.smart_home_services.R

enum class IconButtonStyle(
    @ColorRes val iconColor: Int,
    @DrawableRes val background: Int,
    @ColorRes val progressBarColor: Int?,
    @ColorRes val spinnerColor: Int?,
    @ColorRes val progressIconColor: Int?,
) {
    BASE_GHOST(R.color.cyberix_button_selector_icon_base_ghost, R.drawable.button_background_ghost, null, R.color.icon, null),
}
