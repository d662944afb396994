/*
 * Builds a Material chip whose label can be split into a styled key and value. It switches between
 * a checkable chip and a removable one that shows a close icon. The init block reads the deletable
 * flag, the value and the icon from styled attributes, applies colours and paddings, then calls
 * updateCloseIcon. setIsDeletableChip and setValue later reuse updateCloseIcon and
 * setKeyValueText. While the chip is enabled, tapping the close icon removes it from its parent
 * ViewGroup, and setEnabled swaps that handler for a no-op when it is disabled.
 */
package app.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.View
import android.view.ViewGroup
import app.common.snackbar.AppUtils
import com.google.android.material.chip.Chip
import drawables.DrawableUtils
import org.cyberix.android.app.smart_home_services.R

class DeletableChip constructor(context: Context) : Chip(context, null, 0) {

    companion object {
        /**
         * Shared do-nothing handler that setEnabled(false) installs, so a disabled chip's close
         * icon ignores taps.
         */
        private val noOpClick: (View) -> Unit = { }

        /** The close-icon tap of an enabled chip (ClickActionListener action 1): the chip leaves its group. */
        @JvmStatic
        fun handleClick(view: View) {
            ((view as Chip).parent as ViewGroup).removeView(view)
        }
    }

    var deletable = false

    /**
     * Assigned once in init from attribute index 2, or an empty string when that attribute is
     * absent; setValue changes only the displayed text, never this field.
     */
    val value: String

    fun setKeyValueText(key: String, value: String) {
        // The first span covers the key plus the following " :", and the second covers the rest,
        // including the space before the value. For key "Temp" and value "21", the text "Temp :
        // 21" has length 9, so ChipsText styles 0..6 and ChipsTextValue styles 6..9.
        SpannableString(
            "$key : $value"
        ).also { spannable ->
            spannable.setSpan(
                TextAppearanceSpan(context, R.style.ChipsText),
                0,
                key.length + 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            spannable.setSpan(
                TextAppearanceSpan(context, R.style.ChipsTextValue),
                key.length + 2,
                spannable.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            text = spannable
        }
    }

    fun updateCloseIcon(context: Context, ic_color: ColorStateList?) {
        if (deletable) {
            closeIcon = DrawableUtils.getDrawable(R.drawable.ic_symbol_xmark, context)
            closeIconTint = ic_color
            setChipIconSizeResource(R.dimen.size_3xs)
            isCheckable = false
            setKeyValueText(text.toString(), value)
            isCloseIconVisible = true

            // The removal listener is attached here only when the chip is enabled; setEnabled
            // keeps it in step when the enabled state changes later.
            if (isEnabled) {
                setOnCloseIconClickListener { view ->
                    ((view as Chip).parent as ViewGroup).removeView(view)
                }
            }
        } else {
            // Non-deletable chips drop the close icon and become checkable again, so the two modes
            // never overlap.
            isFocusable = true
            closeIcon = null
            isCheckable = true
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Reads isEnabled after the super call, so the installed handler matches the state that
        // was actually applied.
        if (isEnabled) {
            setOnCloseIconClickListener { view ->
                ((view as Chip).parent as ViewGroup).removeView(view)
            }
        } else {
            setOnCloseIconClickListener(noOpClick)
        }
    }

    fun setIsDeletableChip(isDeletable: Boolean) {
        deletable = isDeletable
        val ic_color = context.getColorStateList(R.color.ic_chips_color)
        updateCloseIcon(context, ic_color)
    }

    fun setValue(value: String) {
        if (deletable) {
            // The key is the text before the first " : "; a non-deletable chip ignores the call
            // entirely.
            val list = text.split(" : ")
            val textFirst = list.first()
            setKeyValueText(textFirst, value)
        }
    }

    init {
        context.theme.obtainStyledAttributes(
            null,
            StyleAttrs.sliderAttrs,
            0, 0).apply {
            // The try/finally recycles the TypedArray even if a resource lookup throws.
            try {
                val ic_color = context.getColorStateList(R.color.ic_chips_color)
                val text_color = context.getColorStateList(R.color.text_chips_color)

                setTextAppearance(R.style.font_body_l_strong)
                setTextColor(text_color)

                // Index 0 holds the icon, 1 the deletable flag and 2 the value, all from
                // StyleAttrs.sliderAttrs with no AttributeSet, so only the theme can supply them.
                deletable = getBoolean(1, false)
                value = getString(2)?: ""
                chipBackgroundColor = context.getColorStateList(R.color.bg_chips_color)
                isClickable = true

                // value must already be assigned here, because for a deletable chip
                // updateCloseIcon re-renders the text using value.
                updateCloseIcon(context, ic_color)

                chipIcon = getDrawable(0)
                isCheckedIconVisible = false

                chipStartPadding = context.resources.getDimensionPixelSize(R.dimen.spacing_2x).toFloat()
                chipEndPadding = AppUtils.dpToPixels(6, context).toFloat()
                textStartPadding = context.resources.getDimensionPixelSize(R.dimen.spacing_0_5x).toFloat()
                textEndPadding = context.resources.getDimensionPixelSize(R.dimen.spacing_0_5x).toFloat()
                setCloseIconSizeResource(R.dimen.size_3xs)

                chipIconTint = ic_color

                // Turns off the extra touch-target padding so the chip keeps its compact size.
                setEnsureMinTouchTargetSize(false)

            } finally {
                recycle()
            }
        }
    }
}
