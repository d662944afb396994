/*
 * Compound slider control. It inflates a layout that holds a Material Slider, a title and two
 * value labels, then reads the starting range, value, title, percent mode and label visibility
 * from XML style attributes. After construction the views are reached only through the
 * SwitchHouseHolder binding, cast back to Slider, TextView or LinearLayout at each use. Every
 * number shown in a label goes through formatValue, which depends on the percentValue flag, so the
 * flag must be set before labels are written. Thumb stroke and elevation follow the enabled state,
 * both at construction and in setEnabled.
 */
package org.cyberix.android.designapi

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import org.cyberix.android.app.smart_home_services.databinding.LayoutCyberixSliderBinding as SwitchHouseHolder
import com.google.android.material.slider.Slider
import app.common.snackbar.dpToPixels
import org.cyberix.android.app.smart_home_services.R
import viewtools.ViewLookup as ViewUtils
import app.ui.widgets.SliderHolder
import app.ui.widgets.SliderLabelUpdater
import app.ui.widgets.SliderTouchListener
import app.ui.widgets.StyleAttrs

class CyberixSlider: LinearLayout {
    /**
     * Holds the latest listener passed to setValueChangeListener; each call replaces it.
     */
    @JvmField internal var changeListener: SliderTouchListener? = null
    /**
     * Chooses between plain digits and the percent_format string in formatValue.
     */
    private var percentValue: Boolean = false
    @JvmField internal val binding: SwitchHouseHolder

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        val view = LayoutInflater.from(context).inflate(
            R.layout.layout_cyberix_slider,
            this,
            false
        )
        addView(view)
        val layout = view as LinearLayout
        // Each required child is looked up by id, and a missing one fails construction with a
        // NullPointerException naming the resource, so the layout must contain all four ids.
        val slider = ViewUtils.findChildViewById(view, R.id.slider) as Slider?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.slider))
        val prefixView = ViewUtils.findChildViewById(view, R.id.sliderPrefix) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.sliderPrefix))
        val suffixView = ViewUtils.findChildViewById(view, R.id.sliderSuffix) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.sliderSuffix))
        val titleView = ViewUtils.findChildViewById(view, R.id.sliderTitle) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.sliderTitle))
        binding = SwitchHouseHolder(layout, layout, slider, prefixView, suffixView, titleView, 9)

        // With clipping off, children such as the slider thumb and its elevation shadow may draw
        // past their own bounds.
        clipChildren = false
        clipToPadding = false

        val iconStyleAttrs =
            context.theme.obtainStyledAttributes(attrs, StyleAttrs.iconAttrs, 0, 0)
        try {
            // Indices 5 and 6 of StyleAttrs.iconAttrs give the range; when neither is set, the
            // slider spans 0 to DEFAULT_MAX, which is 100.
            val valueFrom = iconStyleAttrs.getInt(5, 0)
            val valueTo = iconStyleAttrs.getInt(6, DEFAULT_MAX)
            val title = iconStyleAttrs.getString(3)

            // Percent mode is applied first so that every label written below is already formatted
            // in the chosen mode.
            setIsPercentValue(iconStyleAttrs.getBoolean(0, false))
            slider.valueFrom = valueFrom.toFloat()

            slider.trackTintList = context.getColorStateList(R.color.slider_custom_track)
            slider.trackInactiveTintList = context.getColorStateList(R.color.slider_custom_track_inactive)

            // An enabled thumb gets a 1dp stroke and 3dp elevation, a disabled one gets none;
            // setEnabled repeats the same rule later.
            if (slider.isEnabled) {
                slider.thumbStrokeWidth = 1.dpToPixels(context).toFloat()
                slider.thumbElevation = 3.dpToPixels(context).toFloat()
            } else {
                slider.thumbStrokeWidth = 0.dpToPixels(context).toFloat()
                slider.thumbElevation = 0.dpToPixels(context).toFloat()
            }

            if (title != null) {
                titleView.text = title
                titleView.visibility = View.VISIBLE
            }

            suffixView.text = formatValue(slider.value.toInt())

            slider.valueTo = valueTo.toFloat()

            prefixView.text = formatValue(slider.valueFrom.toInt())
            setPrefixVisible(iconStyleAttrs.getBoolean(1, false))
            setSuffixVisible(iconStyleAttrs.getBoolean(2, true))

            // The value comes from index 4, defaults to the lower bound, and is applied only after
            // both bounds are set, so it is checked against the final range.
            val value = iconStyleAttrs.getFloat(4, valueFrom.toFloat())
            setValue(value)

            // SliderLabelUpdater is registered after the initial value is set and receives this
            // control.
            slider.addOnChangeListener(SliderLabelUpdater(this))
        } finally {
            iconStyleAttrs.recycle()
        }
    }

    /**
     * Callers pass value.toInt(), so a slider at 42.9 is shown as 42, or as the percent_format
     * string for 42.
     */
    fun formatValue(value: Int): String {
        return if(percentValue)
            context.getString(R.string.percent_format, value)
        else value.toString()
    }

    fun setValue(value: Float) {
        (binding.label as Slider).value = value
        (binding.tertiary as TextView).text = formatValue(value.toInt())
    }

    /**
     * Rounds instead of truncating: a slider at 42.6 returns 43, while its label, built with
     * toInt, reads 42.
     */
    fun getValue() = Math.round((binding.label as Slider).value)

    /**
     * Rewrites the secondary label with the new lower bound; setValueTo changes no label.
     */
    fun setValueFrom(value: Float) {
        (binding.label as Slider).valueFrom = value
        (binding.secondary as TextView).text = formatValue(value.toInt())
    }

    fun setValueTo(value: Float) {
        (binding.label as Slider).valueTo = value
    }

    /**
     * The first call registers a SliderHolder on the slider; later calls only replace the stored
     * listener.
     */
    fun setValueChangeListener(listener: SliderTouchListener) {
        val firstListener = this.changeListener == null
        this.changeListener = listener

        if (firstListener) (binding.label as Slider).addOnSliderTouchListener(SliderHolder(this))
    }

    /**
     * Reports each change of the slider's value, rounded the way getValue rounds it.
     */
    fun addOnValueChangeListener(listener: (Int) -> Unit) {
        (binding.label as Slider).addOnChangeListener { _, value, _ -> listener(Math.round(value)) }
    }

    /**
     * Reformats the tertiary label at once from the current slider value; the secondary label
     * keeps its old text until setValueFrom runs.
     */
    fun setIsPercentValue(value: Boolean) {
        percentValue = value
        (binding.tertiary as TextView).text = formatValue((binding.label as Slider).value.toInt())
    }

    fun setPrefixVisible(value: Boolean) {
        (binding.secondary as TextView).visibility = if (value) View.VISIBLE else View.GONE
    }

    fun setSuffixVisible(value: Boolean) {
        (binding.tertiary as TextView).visibility = if (value) View.VISIBLE else View.GONE
    }

    fun setTitle(title: String) {
        (binding.host as TextView).text = title
    }

    /**
     * Passes the state to the slider, the primary layout and both value labels, and resets the
     * thumb stroke and elevation; the host view is left as it was.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (enabled) {
            (binding.label as Slider).thumbStrokeWidth = 1.dpToPixels(context).toFloat()
            (binding.label as Slider).thumbElevation = 3.dpToPixels(context).toFloat()
        } else {
            (binding.label as Slider).thumbStrokeWidth = 0.dpToPixels(context).toFloat()
            (binding.label as Slider).thumbElevation = 0.dpToPixels(context).toFloat()
        }
        (binding.label as Slider).isEnabled = enabled
        (binding.primary as LinearLayout).isEnabled = enabled
        (binding.secondary as TextView).isEnabled = enabled
        (binding.tertiary as TextView).isEnabled = enabled
    }

    companion object {
        private const val DEFAULT_MAX = 100
    }
}
