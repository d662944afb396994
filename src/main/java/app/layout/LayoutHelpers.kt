/*
 * Paints a view's background in a tariff style (the tariff button of the camera details banner,
 * applyTariffStyle): a two-colour gradient with rounded corners, an optional one-dp border and
 * the style's alpha over the whole drawable.
 */
package app.layout

import android.view.View
import androidx.annotation.ColorInt
import app.settings.AppSettings
import extensions.setGradientBackground

object LayoutHelpers {

    @JvmStatic
    fun applyBackgroundStyle(
        view: View,
        @ColorInt startColor: Int,
        @ColorInt borderColor: Int?,
        cornerRadius: Int,
        isHorizontal: Boolean,
        @ColorInt endColor: Int,
        alpha: Int,
    ) {
        view.setGradientBackground(startColor, endColor, cornerRadius, isHorizontal, borderColor, AppSettings.dpToPx(1, view.context))
        view.background.alpha = alpha
    }
}
