/*
 * Stacks a text input above a warning banner in one vertical layout and exposes the pair as a
 * MessageView. An error given through showMessage appears on the input and hides the banner. A
 * title given through setTitle shows the banner with a warning icon, and hide clears both. The
 * attributes passed to the layout are also passed to the input, and one styled attribute from them
 * sets the input's end margin.
 */
package org.cyberix.android.core.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import app.ui.MessageView
import app.ui.StyleableIds
import app.ui.widgets.ColorRole
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixBanner
import org.cyberix.android.designapi.CyberixEditTextInput

class CyberixEditTextInputWithBanner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs, 0), MessageView {

    val input: CyberixEditTextInput

    val banner: CyberixBanner

    init {
        orientation = VERTICAL
        // The input receives the same attrs as the container, so XML attributes set on this view
        // also style the input.
        input = CyberixEditTextInput(context, attrs, 0).apply {
            val lp = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            var labelChipMarginEnd = 0
            val chipTypedArray = context.theme.obtainStyledAttributes(
                attrs, StyleableIds.INPUT_WITH_BANNER, 0, 0
            )
            try {
                // The first attribute in the INPUT_WITH_BANNER set is read as a pixel size. Zero
                // or a missing value leaves the end margin unset, and recycle runs in finally so
                // the typed array is released even if reading it throws.
                labelChipMarginEnd = chipTypedArray.getDimensionPixelSize(0, 0)
                if (labelChipMarginEnd > 0) {
                    lp.marginEnd = labelChipMarginEnd
                }
            } finally {
                chipTypedArray.recycle()
            }
            this@CyberixEditTextInputWithBanner.addView(this, lp)
        }

        banner = CyberixBanner(context).apply {
            // The banner starts hidden and takes no space until setTitle shows it.
            this.visibility = View.GONE
            val lp = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            lp.topMargin = context.resources.getDimensionPixelSize(R.dimen.spacing_1x)
            lp.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.spacing_3x)
            this@CyberixEditTextInputWithBanner.addView(this, lp)
        }
    }

    override fun getView(): View {
        return this
    }

    /**
     * Показывает текст ошибки в поле ввода
     */
    override fun showMessage(text: String?) {

        // Only one of the two messages is shown at a time: an input error hides the banner.
        banner.visibility = View.GONE

        input.setError(text)
    }

    override fun hide() {
        banner.visibility = View.GONE

        input.setError(null)
    }

    /**
     * Устанавливает отступ справа у поля ввода
     */
    fun setInputMarginEnd(margin: Int) {
        // The cast holds because the input is a direct child of this LinearLayout. Assigning the
        // params back makes the view lay itself out again with the new margin.
        val inputLp = input.layoutParams as LayoutParams
        inputLp.marginEnd = margin
        input.layoutParams = inputLp
    }

    /**
     * Устанавливает сообщение в баннере
     */
    override fun setTitle(title: String?) {

        // This shows the banner but leaves any error on the input as it is.
        banner.visibility = View.VISIBLE

        banner.setBody(title)

        banner.setIconResource(R.drawable.ic_symbol_triangle_exclamation)

        banner.setIconColorStyle(ColorRole.WARNING)
    }
}
