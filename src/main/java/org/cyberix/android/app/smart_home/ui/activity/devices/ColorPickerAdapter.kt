/*
 * Supplies lamp colour swatches for a RecyclerView. Colour-temperature entries come first when
 * requested, and in mode 1 the RGB presets follow, with the last entry acting as the free colour
 * picker. Each swatch is sized by itemSize, tinted from its hex string and marked with an icon
 * when its position equals selectedIndex. Clicks go through ConditionalClickListener with the
 * current selectable flag and a DeferredAction carrying the position. onColorClicked routes the
 * result to one of the three callbacks passed in.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.VectorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.ui.binding.FrameImageBinding
import app.ui.events.DeferredAction
import org.cyberix.android.app.smart_home_services.R

/**
 * Адаптер цветов лампы: цветовые температуры, RGB-цвета и свободный выбор цвета.
 */
class ColorPickerAdapter(
    context: Context,
    @JvmField
    val mode: Int,
    withTemperatures: Boolean,
    val onPresetSelected: () -> Unit,
    val onNeutralSelected: () -> Unit,
    val onCustomSelected: () -> Unit
) : RecyclerView.Adapter<ListItemHolder>() {

    companion object {
        /**
         * Full white, given as decimal string components.
         */
        val defaultRgbValues = mapOf<String, String>(
            "r" to "255",
            "g" to "255",
            "b" to "255"
        )
        val fallbackColor = lazy { Color.WHITE }
    }

    @JvmField
    val colors = ArrayList<String>().apply {
        if (withTemperatures) {
            addAll(context.resources.getStringArray(R.array.color_temperature))
        }
    }

    var selectable = false
    /**
     * temperatureCount captures the list size before the init block appends the RGB entries, so it
     * counts only temperatures. For example, 5 temperatures and 10 RGB colours give 5, not 15.
     */
    var temperatureCount: Int = colors.size
    var spacing = 0
    var columns = 0
    val extremeColors: List<String>
    @JvmField
    var selectedIndex = -1
    /**
     * -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so swatches wrap their content until a size is
     * set.
     */
    var itemSize: Int = -2

    init {
        // The RGB list is appended after the temperatures, so in mode 1 its last element sits at
        // colors.size - 1 and is treated as the custom picker.
        if (mode == 1) {
            colors.addAll(context.resources.getStringArray(R.array.rgb_colors).toList())
        }
        extremeColors = context.resources
            .getStringArray(R.array.rgb_extreme_colors)
            .toList()
        // An unparseable hex string falls back to the fallbackColor value, and a failed hue
        // extraction falls back to 178.
        colors.map { hex ->
            try {
                Color.parseColor(hex)
            } catch (e: Exception) {
                (fallbackColor.value as Number).toInt()
            }.let { color ->
                try {
                    val hsv = floatArrayOf(0f, 0f, 0f)
                    Color.colorToHSV(color, hsv)
                    hsv[0]
                } catch (e: Exception) {
                    178f
                }
            }
        }
    }

    fun onColorClicked(index: Int) {
        when {
            // In mode 1 the last index always opens the custom picker. Otherwise selectedIndex is
            // compared with temperatureCount: with 5 temperatures, a selection of 5 or more calls
            // onNeutralSelected, and 0 to 4 or -1 calls onPresetSelected.
            mode == 1 && index == colors.size - 1 -> onCustomSelected()
            temperatureCount - 1 < selectedIndex -> onNeutralSelected()
            else -> onPresetSelected()
        }
    }

    override fun getItemCount(): Int = colors.size

    override fun onBindViewHolder(
        holder: ListItemHolder,
        position: Int
    ) {
        val size = itemSize
        val binding = holder.item
        val rgbColor = binding.root
        val colorFill = binding.viewIcon
        rgbColor.layoutParams.let {
            it.width = size
            it.height = size
        }
        val isSelected = selectedIndex == position
        if (mode == 1 && position == colors.size - 1) {
            colorFill.setBackgroundResource(R.drawable.gradient_lamp_color)
        } else {
            // The background is mutated so tinting this swatch does not change drawable state
            // shared with other swatches. Only layer 0 receives the colour, and the cast throws if
            // the background is not a LayerDrawable.
            val drawable = colorFill.background.mutate()
            if (drawable is VectorDrawable) {
                colorFill.setBackgroundResource(0)
            }
            (drawable as LayerDrawable).getDrawable(0).setTint(Color.parseColor(colors[position]))
            colorFill.background = drawable
        }
        val starIcon = binding.icon
        if (isSelected) {
            starIcon.visibility = View.VISIBLE
        } else {
            starIcon.visibility = View.GONE
        }
        val listener = DeferredAction(position, 2, this)
        binding.root.setOnClickListener(
            ConditionalClickListener(selectable, listener, 0)
        )
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ListItemHolder {
        val rootView = LayoutInflater.from(parent.context).inflate(
            R.layout.layout_color_item,
            parent,
            false
        )
        val layout = rootView as FrameLayout
        // Inflation fails with the resource name of the icon view when the layout lacks
        // colorSelectedIcon.
        val icon = ViewBindings.findChildViewById<ImageView>(rootView, R.id.colorSelectedIcon)
            ?: throw NullPointerException(
                "Missing required view with ID: " + (
                    rootView.resources.getResourceName(R.id.colorSelectedIcon)
                )
            )
        return ListItemHolder(FrameImageBinding(layout, layout, icon, 0))
    }
}
