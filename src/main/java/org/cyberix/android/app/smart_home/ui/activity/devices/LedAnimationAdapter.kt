/*
 * Backs a list of LED animation values. onCreateViewHolder inflates a row with an icon and a
 * title, onBindViewHolder fills that row from values and marks it selected when its valueId equals
 * selectedValueId, and getItemCount reports values.size. Row clicks (while selection is enabled)
 * select the value and hand it on, and selectNext reports a position through onSelectedPosition.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.View

import androidx.viewbinding.ViewBindings

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ImageTextBinding
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home.ui.view.LedAnimationsView
import org.cyberix.android.iotapi.entity.device.CompoundValue

/**
 * Адаптер списка анимаций светодиода.
 */
class LedAnimationAdapter(
    val onAnimationClick: (CompoundValue) -> Unit,
    val onSelectedPosition: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Идентификатор выбранного значения. */
    var selectedValueId: String? = null

    var selectionEnabled: Boolean = false

    var firstText: String? = null

    var secondText: String? = null

    /** Отображаемые значения. */
    var values: List<CompoundValue> = emptyList()

    /**
     * Если выбор меняется, передаёт позицию текущего выбранного значения.
     */
    fun selectNext(selectedValueId: String) {
        if (this.selectedValueId != selectedValueId) {
            // The lookup uses the stored selectedValueId. Nothing is reported when the ids are
            // equal or no value carries the stored id.
            val posValuePair = values.withIndex().find { valueItem ->
                valueItem.value.valueId == this.selectedValueId
            }
            posValuePair?.let {
                onSelectedPosition.invoke(it.index)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_led_animation_item, parent, false)
        // The icon is checked first, so when both views are missing the exception names
        // animationIcon.
        var missingId = R.id.animationIcon
        val icon = ViewBindings.findChildViewById<View>(view, R.id.animationIcon) as ImageView?
        if (icon != null) {
            val layout = view as LinearLayout
            val title = ViewBindings.findChildViewById<View>(view, R.id.animationTitle) as TextView?
            if (title != null) {
                return DeviceRowHolder(ImageTextBinding(layout, icon, layout, title))
            }
            missingId = R.id.animationTitle
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun getItemCount(): Int = values.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as DeviceRowHolder
        val value = values[position]
        val iconRes = getLedAnimationIcon(value.valueId)
        val name = value.valueName
        val isSelected = value.valueId == selectedValueId
        vh.source.icon.setImageResource(iconRes)
        vh.source.value.text = name
        vh.source.name.isSelected = isSelected
        // The listener receives selectionEnabled as it is at bind time, so changing the flag
        // reaches only rows bound afterwards.
        val enabled = selectionEnabled
        vh.source.getRoot().setOnClickListener { row -> if (enabled) onValueClicked(row, value) }
    }

    /** Value id the device last reported (set by the section on each refresh). */
    var lastName: String? = null

    /** Value id the user picked and the device has not reported yet; null when none is pending. */
    var lastKey: String? = null

    /**
     * A row tap: the value becomes the selected and pending one, the adapter's callback gets it
     * and the row's LedAnimationsView hands it to its listener, which sends it to the device.
     */
    private fun onValueClicked(row: View, value: CompoundValue) {
        selectedValueId = value.valueId
        lastKey = value.valueId
        onAnimationClick(value)
        (row.parent as? LedAnimationsView)?.onAnimationClickListener?.onAnimationClicked(value)
    }

    /** Redraws the rows for the current selection and reports the position of [valueId]. */
    fun selectValueId(valueId: String?) {
        notifyDataSetChanged()
        val position = values.indexOfFirst { it.valueId == valueId }
        if (position >= 0) onSelectedPosition(position)
    }

    /**
     * The LED animation modes, each with its value id and icon. Fast and slow variants of one
     * effect share an icon, so only valueId tells them apart.
     */
    enum class LedAnimation(val valueId: String, val icon: Int) {
        DEFAULT("default", R.drawable.ic_animation_bright_light),
        RAINBOW_FAST("rainbowFast", R.drawable.ic_animation_rainbow),
        RAINBOW_SLOW("rainbowSlow", R.drawable.ic_animation_rainbow),
        FLASHES_FAST("flashesFast", R.drawable.ic_animation_flashing),
        FLASHES_SLOW("flashesSlow", R.drawable.ic_animation_flashing),
        FLASHES_RANDOM("flashesRandom", R.drawable.ic_animation_flashing),
        SHIMMER_FAST("shimmerFast", R.drawable.ic_animation_shine),
        SHIMMER_SLOW("shimmerSlow", R.drawable.ic_animation_shine),
        BREATHING_FAST("breathingFast", R.drawable.ic_animation_breath),
        BREATHING_SLOW("breathingSlow", R.drawable.ic_animation_breath),
        FIRE("fire", R.drawable.ic_animation_fireplace),
        SOS("sos", R.drawable.ic_animation_bell),
    }
}
