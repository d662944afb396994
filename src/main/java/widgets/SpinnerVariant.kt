/*
 * Look of the content spinner: the default one (brand ring on a light square, light overlay) or
 * the contrast one (light ring on a dark square, dark overlay).
 */
package widgets

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import org.cyberix.android.app.smart_home_services.R

enum class SpinnerVariant(
    @ColorRes private val indicatorColor: Int,
    @DrawableRes private val backgroundRes: Int,
    @ColorRes private val overlayColor: Int,
) {
    Default(R.color.icon_brand, R.drawable.background_spinner_content_default, R.color.white),
    Contrast(R.color.icon_inverse, R.drawable.background_spinner_content_contrast, R.color.gray900);

    @ColorRes
    fun getIndicatorColor(): Int = indicatorColor

    @DrawableRes
    fun getBackgroundRes(): Int = backgroundRes

    @ColorRes
    fun getOverlayColor(): Int = overlayColor
}
