/*
 * Colour pairs of a status badge: the text colour and the background tint, light variants on a
 * pale surface and CRITICAL on the accent background.
 */
package app.ui.widgets

import androidx.annotation.ColorRes
import org.cyberix.android.app.smart_home_services.R

enum class BadgeColor(@ColorRes private val textColor: Int, @ColorRes private val background: Int) {
    WARNING_LIGHT(R.color.text_warning, R.color.bg_surface_warning),
    BRAND_LIGHT(R.color.text_brand, R.color.bg_surface_brand),
    SUCCESS_LIGHT(R.color.text_success, R.color.bg_surface),
    DEFAULT_LIGHT(R.color.text_secondary, R.color.bg_surface),
    CRITICAL(R.color.white, R.color.bg_accent_critical);

    @ColorRes
    fun textColorRes(): Int = textColor

    @ColorRes
    fun backgroundRes(): Int = background
}
