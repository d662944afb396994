/*
 * Converts a percentage typed for the adapter's selected property into a value on the min..max
 * scale and saves it as a condition value. Invalid input or a missing selection leaves everything
 * unchanged.
 */
package app.scripts.ui

import android.view.View
import kotlin.math.roundToInt
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ListStepFragmentFinal
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.script.Condition

/**
 * Click listener that maps the percentage entered for the selected property onto the range
 * between [min] and [max] and saves it as the condition value
 *
 * @param fragment [ListStepFragmentFinal] - the fragment where the click originates from
 * @param min the value for 0 percent
 * @param max the value for 100 percent
 * @param device the device the property belongs to
 * @param condition the associated [Condition] with the [Device]
 */
class DimmerClickListener(
    private val fragment: ListStepFragmentFinal,
    private val min: Float,
    private val max: Float,
    private val device: Device,
    private val condition: Condition
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val property = fragment.devicesScriptAdapter.selected
        if (property != null) {
            // Surrounding spaces are trimmed first. Blank, non-numeric or out-of-range text such
            // as "150" yields null, and then nothing is saved.
            val parsedInputValue = property.apartment.orEmpty()
                .trim()
                .toIntOrNull()
                ?.let {
                    if (it in 0..100) {
                        it
                    } else null
                }
            if (parsedInputValue != null) {
                // This is a linear mapping rounded to the nearest integer. With min 0 and max 255,
                // input 50 gives 127.5, which rounds to 128, and the percentage text on the
                // property is replaced by "128".
                property.apartment = ((max - min) * parsedInputValue / 100 + min).roundToInt().toString()
                fragment.saveConditionValue(
                    device, property, condition
                )
            }
        }
    }
}
