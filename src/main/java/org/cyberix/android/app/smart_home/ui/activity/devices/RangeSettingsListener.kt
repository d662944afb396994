/*
 * Drives ClimateRangeSettingsFragment's min/max threshold form for a humidity or temperature
 * property. Kind 0 observes device Resources and refreshes owner.device and owner.property on
 * each matching success. It configures the form only once, guarded by owner.isReadyToUpdate, so later
 * updates never overwrite the fields. Any other kind handles the enable switch, toggling the value
 * fields and re-evaluating the save button.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.text.InputFilter
import android.text.InputType
import android.widget.EditText
import app.helpers.AppHelper.Companion.setTrailingSwitchChecked
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixBanner
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.device.Device
import app.resource.Resource
import app.resource.ResourceStatus

class RangeSettingsListener(
    private val owner: ClimateRangeSettingsFragment,
    private val kind: Int
) : Function1<Any?, Unit> {

    /**
     * p1 is a nullable Resource for kind 0 and a Boolean switch state otherwise.
     */
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val filter = owner.inputFilter
                val wrapper = p1 as Resource<*>?
                if (wrapper == null || wrapper.status != ResourceStatus.SUCCESS) return

                val deviceId = (wrapper.data as Device?)?.id
                if (deviceId != owner.getDeviceId()) return

                val device = wrapper.data as Device? ?: return
                // A device lacking a property of owner.propertyKind is skipped entirely, leaving
                // owner.device unchanged.
                val modelMeta = device.findPropertyByKind(owner.propertyKind) ?: return
                owner.device = device
                owner.property = modelMeta
                // From here on runs once per form; the next matching update returns here.
                if (owner.isReadyToUpdate) return

                // Any rangeKind other than "HUMIDITY" is treated as temperature, with a -100 floor
                // and a °C unit.
                val isHumidity = owner.propertyKind == "HUMIDITY"
                val measureNameResId =
                    if (isHumidity) R.string.humidity_label else R.string.temperature_label
                val measureName = owner.getString(measureNameResId)
                val rangeDescResId =
                    if (isHumidity) R.string.humidity_range_description_value else R.string.temperature_range_description_value
                val rangeDescription = owner.getString(rangeDescResId)
                val unit = if (isHumidity) "%" else "°C"

                owner.apply {
                    minAllowed = if (isHumidity) 0f else -100f
                }

                val view = owner.binding!!
                val editVal =
                    (view.minValue as CyberixEditTextInput).findViewById<EditText>(R.id.editTextArea)
                // Only temperature gets the signed flag, so a minus sign can be typed there but
                // not for humidity, in line with minAllowed being 0 versus -100.
                editVal.inputType = if (isHumidity) {
                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                } else {
                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
                }

                // Both fields share the single owner.inputFilter instance as their only filter,
                // replacing any filters set before.
                editVal.filters = arrayOf<InputFilter>(filter)


                val maxEditVal =
                    (view.maxValue as CyberixEditTextInput).findViewById<EditText>(R.id.editTextArea)
                maxEditVal.inputType = if (isHumidity) InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL else
                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or
                            InputType.TYPE_NUMBER_FLAG_SIGNED
                maxEditVal.filters = arrayOf<InputFilter>(filter)
                (view.minValue as CyberixEditTextInput).setTextWatcher(RangeTextListener(owner, view.minValue as CyberixEditTextInput))
                (view.maxValue as CyberixEditTextInput).setTextWatcher(RangeTextListener(owner, view.maxValue as CyberixEditTextInput))

                (view.description as CyberixBanner).apply {
                    setBody(owner.getString(R.string.range_description, rangeDescription))
                }

                (view.minValue as CyberixEditTextInput).apply {
                    setHeader(owner.getString(R.string.minimum_range_value, measureName, unit))
                }
                (view.maxValue as CyberixEditTextInput).apply {
                    setHeader(owner.getString(R.string.maximum_range_value, measureName, unit))
                }

                owner.apply {
                    // The minimum comes from the property's "LT" entry and the maximum from "GT";
                    // both pass through owner.roundToStep before display.
                    savedMinValue = ClimateRangeSettingsFragment.readPropertyText(modelMeta, "LT")
                    savedMaxValue = ClimateRangeSettingsFragment.readPropertyText(modelMeta, "GT")
                    // A property without analytics counts as disabled.
                    isSaved = modelMeta.analytics?.isComparisonEnabled() ?: false
                }
                (view.minValue as CyberixEditTextInput).setText(owner.roundToStep(owner.savedMinValue))
                (view.maxValue as CyberixEditTextInput).setText(owner.roundToStep(owner.savedMaxValue))
                setTrailingSwitchChecked(
                    view.trackRangeLayout as CyberixListItem,
                    owner.isSaved
                )
                // Set before the visibility and save-button refresh; from now on updates stop at
                // the isReady check above.
                owner.isReadyToUpdate = true
                owner.setupValueSeparators(owner.isSaved)
                owner.updateButtonEnabled()
            }
            else -> {
                // Nothing is sent here; only field visibility and the save button's state are
                // recomputed.
                val isCheck = p1 as Boolean
                owner.setupValueSeparators(isCheck)
                owner.updateButtonEnabled()
            }
        }
    }
}
