/*
 * Styles an AppCompatRadioButton with centred text, body text appearance, radio text colors, a custom
 * button drawable and padding from one dimension, and makes it clickable and focusable.
 */
package org.cyberix.android.designapi

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.compose.runtime.internal.StabilityInferred
import drawables.DrawableUtils as ColorHelper
import org.cyberix.android.app.smart_home_services.R
import androidx.appcompat.widget.AppCompatRadioButton

@StabilityInferred(parameters = 0)
class CyberixRadioButton(context: Context, attrs: AttributeSet?) : AppCompatRadioButton(context, attrs, 0) {

    init {
        gravity = Gravity.CENTER
        setTextAppearance(R.style.font_body_l)
        setTextColor(ColorHelper.getColorStateList(R.color.text_radio_button, context))
        val padding = context.resources.getDimensionPixelSize(R.dimen.radio_button_padding)
        // Right padding is 0, while the other sides use radio_button_padding.
        setPadding(padding, padding, 0, padding)
        setButtonDrawable(R.drawable.cyberix_radio_button_selector)
        isClickable = true
        isFocusable = true
    }
}
