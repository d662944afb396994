/*
 * Loading indicator that wraps a CircularProgressIndicator inflated from a layout. At construction
 * it sizes and colors the indicator from two style attributes, and afterwards it offers show, hide
 * and setters for color and size. The indicator is reached through SpinnerBinding and cast at each
 * use.
 */
package org.cyberix.android.designapi

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.progressindicator.CircularProgressIndicator
import app.common.snackbar.dpToPixels
import holders.SpinnerBinding
import org.cyberix.android.app.smart_home_services.R
import viewtools.ViewLookup as ViewUtils
import app.ui.widgets.ItemSize
import app.ui.widgets.StyleAttrs

class CyberixSpinner: FrameLayout {

    private val binding: SpinnerBinding

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(
            R.layout.layout_cyberix_spinner,
            this,
            false
        )
        addView(view)

        // A missing spinner id fails construction with a NullPointerException naming the resource.
        val indicator = ViewUtils.findChildViewById(view, R.id.spinner) as CircularProgressIndicator?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.spinner))
        binding = SpinnerBinding(view as FrameLayout, 7, indicator)

        val iconStyleAttrs =
            context.theme.obtainStyledAttributes(attrs, StyleAttrs.ringAttrs, 0, 0)
        try {
            // Index 1 of ringAttrs selects the size: 0 gives small, 1 or no value gives medium, 2
            // gives large, and any other number falls back to medium.
            val sizeType = iconStyleAttrs.getInt(1, 1)
            when(sizeType) {
                0 -> setSpinnerSize(ItemSize.SMALL)
                1 -> setSpinnerSize(ItemSize.MEDIUM)
                2 -> setSpinnerSize(ItemSize.LARGE)
                else -> setSpinnerSize(ItemSize.MEDIUM)
            }

            // This default stays when index 0 is absent or holds an integer other than 1 or 2.
            var indicatorColor = context.getColor(R.color.icon)
            val colorValue = TypedValue()
            val hasValue = iconStyleAttrs
                .getValue(0, colorValue)

            if (hasValue) {
                // Integer values pick a predefined brand color, anything else is read as a color
                if (colorValue.type != TypedValue.TYPE_INT_DEC &&
                    colorValue.type != TypedValue.TYPE_INT_HEX) {
                    indicatorColor = iconStyleAttrs.getColor(0, indicatorColor)
                } else {
                    when(colorValue.data) {
                        1 -> {
                            indicatorColor = context.getColor(R.color.icon_brand)
                        }
                        2 -> {
                            indicatorColor = context.getColor(R.color.icon_brand_on_bg_accent)
                        }
                    }
                }
            }
            setIndicatorColor(indicatorColor)
        } finally {
            iconStyleAttrs.recycle()
        }
    }

    /**
     * The spinner is made non-clickable while shown and clickable when hidden.
     */
    fun show() {
        (binding.spinner as CircularProgressIndicator).isClickable = false
        (binding.spinner as CircularProgressIndicator).visibility = View.VISIBLE
    }

    fun hide() {
        (binding.spinner as CircularProgressIndicator).isClickable = true
        (binding.spinner as CircularProgressIndicator).visibility = View.GONE
    }

    /** The loading begins: the spinner shows, as show does. */
    fun start() = show()

    /** The loading is over: the spinner stops and goes away, as hide does. */
    fun stop() = hide()

    fun setIndicatorColor(value: Int) {
        (binding.spinner as CircularProgressIndicator).setIndicatorColor(value)
    }

    /**
     * Takes a color resource id, which is resolved with a null theme, so the current theme is not
     * applied to it.
     */
    fun setIndicatorColorResource(value: Int) {
        (binding.spinner as CircularProgressIndicator).setIndicatorColor(resources.getColor(value, null))
    }

    /**
     * Both ItemSize dimensions are in dp and are converted to pixels for the current display.
     */
    fun setSpinnerSize(size: ItemSize) {
        (binding.spinner as CircularProgressIndicator).indicatorSize = size.size.dpToPixels(context)
        (binding.spinner as CircularProgressIndicator).trackThickness = size.trackThickness.dpToPixels(context)
    }

}
