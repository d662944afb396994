/*
 * Inflates a tariff button layout and can restyle it as the PRO variant. showProStyle sets the
 * title text and then paints a rounded gradient background on the binding's root view through the
 * companion helper. The gradient's colours, corner radius and direction come from private getters
 * that return fixed values on every read.
 */
package org.cyberix.android.core.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.Px
import app.util2.setGradientText
import extensions.setGradientBackground
import org.cyberix.android.app.smart_home_services.R
import views.ToolbarBinding

class CyberixTariffButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    internal val binding: ToolbarBinding

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_cyberix_tariff_button, this, false)

        addView(view)

        binding = ToolbarBinding.bind(view)
    }

    fun showProStyle() {
        // The title gets a gradient whose two colours are equal, so the text is drawn in one flat
        // colour.
        setTitleWhite("PRO")
        setGradientBackground(
            this,
            startColor = startColor,
            endColor = endColor,
            cornerRadius = cornerRadius,
            isHorizontal = isHorizontal
        )
    }

    private val startColor: Int
        @ColorInt get() {
            return Color.parseColor("#D96BFF")
        }

    private val endColor: Int
        @ColorInt get() {
            return Color.parseColor("#7BB8FF")
        }

    private val cornerRadius: Int
        @Px get() {
            // The value is passed on as raw pixels, so the rounding does not scale with screen
            // density.
            return 12
        }

    private val isHorizontal: Boolean get() = true

    fun setTitleWhite(title: String) {
        // Start and end are the same colour; setGradientText is used here only to apply one colour
        // to the title.
        val startWhite = Color.parseColor("#FFFFFF")
        val endWhite = Color.parseColor("#FFFFFF")
        binding.title.setGradientText(title, startWhite, endWhite)
    }

    companion object {

        /**
         * Устанавливает градиентный фон для CyberixTariffButton
         *
         * @param tariffButton Кнопка для изменения фона
         * @param startColor Начальный цвет градиента
         * @param endColor Конечный цвет градиента
         * @param cornerRadius Радиус скругления углов в пикселях
         * @param isHorizontal true - горизонтальный градиент,
         *                     false - вертикальный градиент
         */
        fun setGradientBackground(
            tariffButton: CyberixTariffButton,
            @ColorInt startColor: Int,
            @ColorInt endColor: Int,
            @Px cornerRadius: Int,
            isHorizontal: Boolean
        ) {
            // The background goes on the inflated root rather than on this LinearLayout itself, so
            // only the inner view is repainted.
            val targetView = tariffButton.binding.root
            targetView.setGradientBackground(startColor, endColor, cornerRadius, isHorizontal, null, 0)
        }
    }

}
