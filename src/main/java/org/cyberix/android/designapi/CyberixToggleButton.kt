/*
 * Sets up a toggle-style button with a fixed background, text appearance and text colors, plus a
 * tinted 20dp start icon. Its paddings depend on whether it has text. The constructor reads the
 * icon from the first styled attribute, and setIconDrawable and setIconResource replace it later
 * using the same tint, bounds and padding rules.
 */
package org.cyberix.android.designapi

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatToggleButton
import drawables.DrawableUtils
import org.cyberix.android.app.smart_home_services.R
import app.common.snackbar.AppUtils
import app.ui.widgets.StyleAttrs

class CyberixToggleButton @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
) : AppCompatToggleButton(context, attributeSet, 0) {

    init {
        // Index 0 of StyleAttrs.barAttrs supplies the icon. The finally block recycles the
        // TypedArray even if the setup throws.
        val attributes = context.theme.obtainStyledAttributes(attributeSet, StyleAttrs.barAttrs, 0, 0)
        try {
            val textColors = context.getColorStateList(R.color.toggle_button_text_color)
            val iconColors = context.getColorStateList(R.color.toggle_button_icon_color)

            val background = DrawableUtils.getDrawable(R.drawable.toggle_button_background, context)
            val iconDrawable = attributes.getDrawable(0)

            gravity = Gravity.CENTER
            // The text has already been set by the superclass constructor at this point, so text
            // coming from XML decides the padding.
            val hasText = text != null && text.isNotEmpty()

            // With text, the start padding is 8dp; without it, the icon sits centered with 12dp on
            // both sides.
            if (hasText) {
                if (iconDrawable != null) {
                    compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.spacing_1x)
                }
                setPadding(
                    AppUtils.dpToPx(8, context),
                    AppUtils.dpToPx(10, context),
                    AppUtils.dpToPx(10, context),
                    AppUtils.dpToPx(10, context),
                )
            } else {
                setPadding(
                    AppUtils.dpToPx(12, context),
                    AppUtils.dpToPx(10, context),
                    AppUtils.dpToPx(12, context),
                    AppUtils.dpToPx(10, context),
                )
            }

            setBackground(background)
            setTextAppearance(R.style.font_button_s)
            setTextColor(textColors)

            iconDrawable?.apply {
                setTintList(iconColors)
                // setCompoundDrawables uses the drawable's bounds as given, so the 20dp bounds
                // must be set first or the icon would not have that size.
                setBounds(0, 0, AppUtils.dpToPx(20, context), AppUtils.dpToPx(20, context))
                setCompoundDrawables(this, null, null, null)
            }

            setClickable(true)
            setFocusable(true)
        } finally {
            attributes.recycle()
        }
    }

    /**
     * A null drawable returns early and leaves the current icon and padding unchanged.
     */
    fun setIconDrawable(drawable: Drawable?) {
        val iconColors = context.getColorStateList(R.color.toggle_button_icon_color)

        // Настраиваем иконку
        drawable?.apply {
            setTintList(iconColors)
            setBounds(0, 0, AppUtils.dpToPx(20, context), AppUtils.dpToPx(20, context))

            setCompoundDrawables(this, null, null, null)
        } ?: return

        // The padding is recomputed from the current text, so calling this after changing the text
        // updates the spacing.
        val hasText = text != null && text.isNotEmpty()

        if (hasText) {
            // Отступ между иконкой и текстом
            setCompoundDrawablePadding(
                resources.getDimensionPixelSize(R.dimen.spacing_1x),
            )
            setPadding(
                AppUtils.dpToPx(8, context),
                AppUtils.dpToPx(10, context),
                AppUtils.dpToPx(10, context),
                AppUtils.dpToPx(10, context),
            )
        } else {
            setPadding(
                AppUtils.dpToPx(12, context),
                AppUtils.dpToPx(10, context),
                AppUtils.dpToPx(12, context),
                AppUtils.dpToPx(10, context),
            )
        }
    }

    /**
     * The resource is loaded through DrawableUtils and then passes through the same tinting and
     * padding path.
     */
    fun setIconResource(resId: Int) {
        setIconDrawable(DrawableUtils.getDrawable(resId, context))
    }
}
