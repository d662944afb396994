/*
 * The slider listener of the device card's property sections (DevicePropertySection): kind 1 the
 * range control, kind 2 the target value, kind 3 the voice level. While a finger is on the slider
 * the section view's tag is true, so a rebind keeps the slider where the user holds it. On release
 * the tag is cleared and the chosen value (whole units, as CyberixSlider reports it) is sent for
 * the holder's property through the section context's onPropertyChange. The holder is the one the
 * section stored on the view under the kind's tag key.
 */
package sliders

import android.view.View
import app.alarm.DeviceItemBinding
import app.alarm.DeviceItemHolder
import app.alarm.DeviceItemState
import app.alarm.DeviceSectionContext
import app.ui.widgets.SliderTouchListener
import com.google.android.material.slider.Slider
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.DeviceProperty
import org.cyberix.android.iotapi.entity.device.DevicePropertyValue

class SlidListener(private val view: View, private val kind: Int) : SliderTouchListener {

    override fun onSliderTouchStart(slider: Slider) {
        view.tag = true
    }

    override fun onSliderValueChanged(slider: Slider) {
    }

    override fun onSliderTouchStop(slider: Slider) {
        view.tag = false
        val (context, property) = when (kind) {
            1 -> (view.getTag(R.id.range_control_bind_state) as? DeviceItemHolder)?.let { it.device to it.property }
            2 -> (view.getTag(R.id.target_value_bind_state) as? DeviceItemState)?.let { it.device to it.property }
            else -> (view.getTag(R.id.voice_level_bind_state) as? DeviceItemBinding)?.let { it.device to it.property }
        } ?: return
        sendValue(context, property, Math.round(slider.value).toString())
    }

    private fun sendValue(context: DeviceSectionContext?, property: DeviceProperty?, value: String) {
        if (context == null || property == null) return
        context.onPropertyChange(property.id, DevicePropertyValue(value))
    }
}
