/*
 * Backs a list of LED animation values. x inflates a row with an icon and a title, v fills that
 * row from values and marks it selected when its valueId equals selectedValueId, and i reports
 * values.size. Row clicks go to an AdapterAction built from this adapter and the row's value, and
 * selectNext reports a position through onSelectedPosition.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.View

import androidx.viewbinding.ViewBindings

import app.ui.binding.ImageTextBinding
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.home2.AdapterAction
import app.common.ui.LedValueCallback
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.CompoundValue

/**
 * Адаптер списка анимаций светодиода.
 */
class LedAnimationAdapter(
    val onAnimationClick: LedValueCallback,
    val onSelectedPosition: LedValueCallback
) : n4.z0() {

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

    override fun x(parent: ViewGroup, viewType: Int): n4.z1_2 {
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

    override fun i(): Int = values.size

    override fun v(holder: n4.z1_2, position: Int) {
        val vh = holder as DeviceRowHolder
        val value = values[position]
        val iconRes = value.valueId.getLedAnimationIcon()
        val name = value.valueName
        val isSelected = value.valueId == selectedValueId
        vh.binding.icon.setImageResource(iconRes)
        vh.binding.title.text = name
        vh.binding.container.isSelected = isSelected
        // The listener receives selectionEnabled as it is at bind time, so changing the flag
        // reaches only rows bound afterwards.
        vh.binding.root.setOnClickListener(EnabledClickListener(selectionEnabled, AdapterAction(this, 26, value), 1))
    }
}
