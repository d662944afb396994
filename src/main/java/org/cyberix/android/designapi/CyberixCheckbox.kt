/*
 * Sets up AppCompatCheckBox as a checkbox whose button drawable is either a standard or a rounded
 * selector, chosen from XML and changeable later. The init block reads StyleAttrs.cardAttrs for
 * the checked state, the label and the mode. It then places the chosen drawable on the left, with
 * an 8dp gap before the text. setIsMultipleCheckbox repeats the same drawable choice, so both
 * paths give the same result.
 */
package org.cyberix.android.designapi

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import drawables.DrawableUtils
import org.cyberix.android.app.smart_home_services.R
import app.common.snackbar.AppUtils
import app.ui.widgets.StyleAttrs

/**
 * Кастомный чекбокс Cyberix.
 *
 * Поддерживает стандартный и многофункциональный режим (в виде закруглённого элемента).
 * Позволяет задавать текст и управлять видом иконки через XML.
 */
class CyberixCheckbox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : AppCompatCheckBox(context, attrs, 0) {

    /** Режим отображения чекбокса: обычный или многофункциональный. */
    private var multipleMode: Boolean = false

    init {
        // Чтение и применение XML-атрибутов
        val attributes = context.theme.obtainStyledAttributes(attrs, StyleAttrs.cardAttrs, 0, 0)
        try {
            // Начальное состояние чекбокса
            isChecked = attributes.getBoolean(0, false)

            // Текст чекбокса
            val labelText = attributes.getString(8)

            // Флаг, указывающий, отображать ли чекбокс в виде закруглённого элемента
            multipleMode = attributes.getBoolean(7, false)

            // Установка текста
            labelText?.also { text = it }

            // Отступ между иконкой и текстом (8dp)
            val paddingSize =
                AppUtils.dpToPixels(8, context)
            // Converting dp to pixels keeps the gap the same physical size across screen
            // densities.
            compoundDrawablePadding = paddingSize

            // Intrinsic bounds size the drawable by itself, so no setBounds call is needed; the
            // top, right and bottom slots are cleared.
            setCompoundDrawablesWithIntrinsicBounds(
                if (multipleMode) DrawableUtils.getDrawable(R.drawable.cyberix_checkbox_selector_rounded, context)
                else DrawableUtils.getDrawable(R.drawable.cyberix_checkbox_selector, context),
                null,
                null,
                null
            )

            isClickable = true
            isFocusable = true
        } finally {
            // The TypedArray is recycled in finally, so it is returned even if reading an
            // attribute throws.
            attributes.recycle()
        }
    }

    /**
     * Устанавливает состояние чекбокса (выбран / не выбран).
     */
    fun setIsChecked(state: Boolean) {
        isChecked = state
    }

    /**
     * Sets the state as the payment sheets do (recurrent payment row); with animate false the
     * selector drawable jumps to the new state instead of running its transition.
     */
    fun setCheckedAnimated(state: Boolean, animate: Boolean) {
        isChecked = state
        if (!animate) jumpDrawablesToCurrentState()
    }

    /**
     * Устанавливает режим отображения чекбокса.
     *
     * @param state true — закруглённый элемент; false — стандартный чекбокс.
     */
    fun setIsMultipleCheckbox(state: Boolean) {
        // multipleMode is stored first because the drawable choice below reads it; replacing the
        // compound drawables also clears any other sides.
        multipleMode = state
        // Устанавливаем нужную иконку, соответствующую типу чекбокса
        setCompoundDrawablesWithIntrinsicBounds(
            if (multipleMode) DrawableUtils.getDrawable(R.drawable.cyberix_checkbox_selector_rounded, context)
            else DrawableUtils.getDrawable(R.drawable.cyberix_checkbox_selector, context),
            null, null, null,
        )
    }
}
