/*
 * Shows an CyberixSpinner inside a square, placed on a root that is either tinted with an overlay
 * color or transparent. Construction inflates and checks the layout. The init block then reads
 * StyleAttrs.chartAttrs to pick a variant, color the spinner, set the square's background and
 * elevation, and fill the root. setVariant later swaps the spinner color and the square
 * background, but leaves the root background and the elevation from init untouched.
 */
package org.cyberix.android.designapi

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import colors.AlphaColors
import org.cyberix.android.app.smart_home_services.databinding.LayoutCyberixContentSpinnerBinding as ScreenController
import org.cyberix.android.app.smart_home_services.R
import viewtools.ViewLookup
import widgets.SpinnerVariant
import app.ui.widgets.StyleAttrs

class CyberixContentSpinner(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs, 0) {

    // Ссылки на компоненты контентного спиннера; при отсутствии обязательной view в разметке бросается исключение
    private val views: ScreenController = run {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_cyberix_content_spinner, this, false)
        addView(view)
        // missingId follows the lookup in progress, so the exception names the missing ID, for
        // example R.id.square when only the spinner is found.
        var missingId = R.id.spinner
        val spinner = ViewLookup.findChild(view, R.id.spinner) as CyberixSpinner?
        if (spinner != null) {
            missingId = R.id.square
            val square = ViewLookup.findChild(view, R.id.square) as FrameLayout?
            if (square != null) {
                return@run ScreenController(view as FrameLayout, spinner, square, 11)
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Вариант отображения спинера. Может быть контрастным или обычным.
     */
    var currentVariant: SpinnerVariant = SpinnerVariant.Default

    init {
        // Чтение и применение XML-атрибутов
        val typedArray = context.theme.obtainStyledAttributes(attrs, StyleAttrs.chartAttrs, 0, 0)
        try {
            // Извлечение значений атрибутов
            val variantIndex =
                typedArray.getInt(0, 0)
            // The overlay flag defaults to false, which gives a transparent root.
            val withOverlay =
                typedArray.getBoolean(1, false)
            // Установка значений на основе свойств
            currentVariant = if (variantIndex == 0) SpinnerVariant.Default else SpinnerVariant.Contrast
            // Настройка цвета спиннера
            val spinnerColorRes = currentVariant.getIndicatorColor()
            // Only a stored value of 0 gives Default, and any other value gives Contrast; the
            // indicator color resource then comes from that variant.
            views.peer.setIndicatorColor(context.getColor(spinnerColorRes))
            // Назначение фона квадрата спиннера
            val squareBackgroundRes = currentVariant.getBackgroundRes()
            views.state.setBackgroundResource(squareBackgroundRes)
            // Настройка цвета родительского фона с учетом наложения
            if (withOverlay) {

                // Alpha 153 is applied to the variant's overlay color before it fills the root
                // behind the square.
                val overlayColorRes = currentVariant.getOverlayColor()
                val overlayColor =
                    AlphaColors.withAlpha(context.getColor(overlayColorRes), 153)
                views.root.setBackgroundColor(
                    overlayColor
                )
            } else {
                // Without an overlay, the root is set to the transparent color, so only the square
                // and spinner are drawn.
                views.root.setBackgroundColor(context.getColor(R.color.transparent))
            }
            // Установка elevation квадрата спиннера
            views.state.elevation = context.resources.getDimensionPixelSize(R.dimen.spacing_1x).toFloat()
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * Устанавливает вариант отображения спинера.
     *
     * @param variant Новый вариант отображения.
     */
    fun setVariant(variant: SpinnerVariant) {
        currentVariant = variant

        // This mapping uses fixed R resources instead of the variant getters that init uses, and
        // it changes neither the root background nor the square's elevation.
        val (spinnerColor, backgroundRes) = when (variant) {
            SpinnerVariant.Default -> Pair(
                context.getColor(R.color.icon_brand),
                R.drawable.background_spinner_content_default
            )

            SpinnerVariant.Contrast -> Pair(
                context.getColor(R.color.icon_inverse),
                R.drawable.background_spinner_content_contrast
            )
        }

        views.peer.setIndicatorColor(spinnerColor)
        views.state.setBackgroundResource(backgroundRes)
    }
}
