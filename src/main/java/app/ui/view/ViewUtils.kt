/*
 * Static forms of the view extensions in extensions/ViewExtensions.kt, for the tariff screens'
 * merged callbacks: hide, show and the gradient card background.
 */
package app.ui.view

import android.view.View
import androidx.annotation.ColorInt
import extensions.hide
import extensions.setGradientBackground
import extensions.show

object ViewUtils {
    @JvmStatic
    fun hide(view: View) = view.hide()

    @JvmStatic
    fun show(view: View) = view.show()

    @JvmStatic
    fun setGradient(
        view: View,
        @ColorInt startColor: Int,
        @ColorInt endColor: Int,
        cornerRadius: Int,
        isHorizontal: Boolean,
        @ColorInt strokeColor: Int?,
        strokeWidth: Int,
    ) = view.setGradientBackground(startColor, endColor, cornerRadius, isHorizontal, strokeColor, strokeWidth)
}
