/*
 * Each constant pairs normal and pressed color resources for the fill, border, icon and label of
 * an IR button with a dashed-border flag. The methods turn those resources into drawing values
 * through the given Context. applyShape paints the fill and stroke of a GradientDrawable the
 * caller supplies. iconTint, textColors and rippleColor return the color lists for the icon, label
 * and touch ripple.
 */
package org.cyberix.android.app.smart_home.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorRes
import app.common.snackbar.AppUtils.dpToPixels
import org.cyberix.android.app.smart_home_services.R
import app.common.ui.ToggleButtonStyles

/**
 * Визуальное состояние IR-кнопки: цвета фона, рамки, иконки и текста и вид рамки.
 */
enum class IrButtonVisualState(
    @ColorRes val backgroundColor: Int,
    @ColorRes val backgroundPressedColor: Int,
    @ColorRes val borderColor: Int,
    @ColorRes val borderPressedColor: Int,
    @ColorRes val iconColor: Int,
    @ColorRes val iconPressedColor: Int,
    @ColorRes val textColor: Int,
    @ColorRes val textPressedColor: Int,
    val isBorderDashed: Boolean,
) {
    NOT_LEARNED(
        backgroundColor = R.color.bg_accent,
        backgroundPressedColor = R.color.bg_accent_pressed,
        borderColor = R.color.border_accent,
        borderPressedColor = R.color.border_accent_pressed,
        iconColor = R.color.icon_secondary,
        iconPressedColor = R.color.icon_secondary_pressed,
        textColor = R.color.text_secondary,
        textPressedColor = R.color.text_secondary_pressed,
        isBorderDashed = true,
    ),
    LEARNED(
        backgroundColor = R.color.bg_accent_secondary,
        backgroundPressedColor = R.color.bg_accent_secondary_pressed,
        borderColor = R.color.transparent,
        borderPressedColor = R.color.transparent,
        iconColor = R.color.icon,
        iconPressedColor = R.color.icon_pressed,
        textColor = R.color.text,
        textPressedColor = R.color.text_pressed,
        isBorderDashed = false,
    ),
    SELECTED(
        backgroundColor = R.color.bg_surface_brand,
        backgroundPressedColor = R.color.bg_surface_brand_pressed,
        borderColor = R.color.border_brand,
        borderPressedColor = R.color.border_brand_pressed,
        iconColor = R.color.icon_brand,
        iconPressedColor = R.color.icon_brand_pressed,
        textColor = R.color.text_brand,
        textPressedColor = R.color.text_brand_pressed,
        isBorderDashed = false,
    ),
    /**
     * Normal and pressed values are the same resources here, so pressing a disabled button shows
     * no visible change.
     */
    DISABLED(
        backgroundColor = R.color.bg_accent_disabled,
        backgroundPressedColor = R.color.bg_accent_disabled,
        borderColor = R.color.transparent,
        borderPressedColor = R.color.transparent,
        iconColor = R.color.icon_disabled,
        iconPressedColor = R.color.icon_disabled,
        textColor = R.color.text_disabled,
        textPressedColor = R.color.text_disabled,
        isBorderDashed = false,
    );

    /**
     * True for NOT_LEARNED and SELECTED; LEARNED and DISABLED use the transparent resource as
     * their border color.
     */
    val hasBorder: Boolean
        get() = borderColor != R.color.transparent

    fun applyShape(
        shape: GradientDrawable,
        context: Context,
        strokeWidth: Int = dpToPixels(1, context),
        fillShape: Boolean = true,
        withStroke: Boolean = true,
    ) {
        // With fillShape false the shape gets a transparent fill but still receives the stroke
        // below, so only the outline is drawn.
        shape.setColor(if (fillShape) context.getColor(backgroundColor) else Color.TRANSPARENT)
        // withStroke false leaves the shape without an outline (the orientation button's unlearned fill).
        if (!withStroke) return
        // The stroke gets a color list with a pressed variant, so the border color follows the
        // pressed state of the view that draws this shape.
        val borderAware = ToggleButtonStyles.createColorStateList(context, borderColor, borderPressedColor)
        if (isBorderDashed) {
            // Dashed stroke: 6 dp dashes separated by 4 dp gaps, drawn at strokeWidth, which
            // defaults to 1 dp.
            shape.setStroke(
                strokeWidth,
                borderAware,
                dpToPixels(6, context).toFloat(),
                dpToPixels(4, context).toFloat(),
            )
        } else {
            shape.setStroke(strokeWidth, borderAware)
        }
    }

    fun iconTint(context: Context): ColorStateList? =
        ToggleButtonStyles.createColorStateList(context, iconColor, iconPressedColor)

    /**
     * A single color with no pressed variant: the ripple always uses the pressed background color
     * of this state.
     */
    fun rippleColor(context: Context): ColorStateList =
        ColorStateList.valueOf(context.getColor(backgroundPressedColor))

    fun textColors(context: Context): ColorStateList? =
        ToggleButtonStyles.createColorStateList(context, textColor, textPressedColor)
}
