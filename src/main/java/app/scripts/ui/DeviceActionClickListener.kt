/*
 * Turns the option chosen on a ListStepFragmentFinal into a ScriptAction for one device and hands
 * it to the fragment's view model. Type 0 passes the adapter's selected property to
 * saveScriptAction. Other types build a light color action: for hue-only lights a hue action
 * paired with a saturation action, otherwise a single RGB_LAMP or COLOR_TEMPERATURE action. An
 * edited action is replaced at the position read from fragment.requireArguments(), a new one is appended, and
 * the fragment then pops back to the script screen.
 */
package app.scripts.ui

import android.view.View
import app.camera.util2.getActionPosition
import app.helpers.AppHelper
import org.cyberix.android.app.smart_home.ui.activity.scripts.ColorUtils
import org.cyberix.android.app.smart_home.ui.activity.scripts.LightColorKind
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ListStepFragmentFinal
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.script.ScriptAction

/**
 * Click listener that saves a device action of a script
 *
 * @param fragment [ListStepFragmentFinal] - the fragment where an item click triggered
 * @param device [Device] - the device the action belongs to
 * @param action [ScriptAction] - the action being edited, or null for a new one
 * @param type 0 saves the selected property, any other value saves the selected light color
 */
class DeviceActionClickListener(
    private val fragment: ListStepFragmentFinal,
    private val device: Device,
    private val action: ScriptAction?,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                // With no selected property the click does nothing.
                fragment.devicesScriptAdapter.selected?.let { property ->
                    fragment.saveScriptAction(device, property, action)
                }
            }
            else -> {
                // A missing option, value or property returns before anything is saved or popped,
                // so the user stays on this step.
                val selectedOption = fragment.selectedLightOption ?: return
                val value = selectedOption.value ?: return

                if (selectedOption.kind == LightColorKind.RGB && AppHelper.isHueOnlyLight(device)) {
                    val hueProperty = device.findPropertyByKind("COLOR_HUE") ?: return
                    val satProperty = device.findPropertyByKind("COLOR_SATURATION") ?: return

                    // Hue-only lights receive the color as two properties, so the hex value is
                    // converted to HSV and only hue and saturation are kept.
                    val (hue, saturation) = ColorUtils.hexToHsv(value)

                    val hueBuilder = ScriptAction.builder()
                    hueBuilder.setDeviceProperty(
                        linkedMapOf("value" to hue.toString()),
                        device,
                        hueProperty.id,
                        "COLOR_HUE"
                    )
                    val hueAction = hueBuilder.build()

                    val satBuilder = ScriptAction.builder()
                    satBuilder.setDeviceProperty(
                        linkedMapOf("value" to saturation.toString()),
                        device,
                        satProperty.id,
                        "COLOR_SATURATION"
                    )

                    // The saturation action is attached to the hue action, so only the hue action
                    // is passed to setAction or addAction.
                    hueAction.setPairedAction(satBuilder.build())

                    if (action != null) {
                        fragment.viewModel.setAction(hueAction, fragment.requireArguments().getActionPosition())
                    } else {
                        fragment.viewModel.addAction(hueAction)
                    }
                    fragment.popToScriptFragment()
                } else {

                    // This when has no else branch, so every LightColorKind must map to a property
                    // kind here.
                    val propertyKind = when (selectedOption.kind) {
                        LightColorKind.RGB -> "RGB_LAMP"
                        LightColorKind.TEMPERATURE -> "COLOR_TEMPERATURE"
                    }
                    val property = device.findPropertyByKind(propertyKind) ?: return

                    // RGB values become a map of decimal strings keyed "r", "g" and "b", while
                    // temperature keeps the raw option value. Both are then wrapped under "value".
                    val newValue: Any = if (selectedOption.kind == LightColorKind.RGB) {
                        val (r, g, b) = ColorUtils.hexToRgb(value)
                        mutableMapOf("r" to r.toString(), "g" to g.toString(), "b" to b.toString())
                    } else {
                        value
                    }

                    val newValueMap = linkedMapOf("value" to newValue)

                    // The edited action is reused only when it already targets the same property.
                    // Switching between RGB and temperature builds a fresh action that replaces
                    // the old one at the same position.
                    if (action != null && action.propertyId == property.id) {
                        action.setNewValue(newValueMap)
                        fragment.viewModel.setAction(action, fragment.requireArguments().getActionPosition())
                    } else {

                        val builder = ScriptAction.builder()
                        builder.setDeviceProperty(
                            newValueMap,
                            device,
                            property.id,
                            propertyKind
                        )
                        val newAction = builder.build()
                        if (action != null) {
                            fragment.viewModel.setAction(newAction, fragment.requireArguments().getActionPosition())
                        } else {
                            fragment.viewModel.addAction(newAction)
                        }
                    }
                    fragment.popToScriptFragment()
                }
            }
        }
    }
}
