/*
 * Applies the result of an asynchronous step to one ChannelFragment, with the branch fixed by idx
 * at construction. In branch 0 a loaded Resource of Device fills the channel settings screen, and
 * branches 1 and up take a list of ValidationWarning back from validation. The first successful
 * load for the fragment's own device wires up the title input, the button-mode row and the
 * power-on-state row, then sets isSavePending. Later loads only refresh the title, hide the save
 * button and revalidate. The warning branches end the save button's loading state and show the
 * first message. fragment.binding must be non-null whenever invoke runs.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.View
import android.widget.EditText
import app.helpers.AppHelper
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.ValidationWarning
import app.resource.Resource
import app.resource.ResourceStatus

/**
 * Implements Function1 so one class can serve as several callbacks, and invoke picks the branch
 * from idx.
 */
public final class ChannelSettingsLoader(
    val fragment: ChannelFragment,
    val idx: Int
) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        when (idx) {
            0 -> {
                // p1 must be a Resource or null or the cast throws. A null resource, a status
                // other than SUCCESS, or data whose id differs from fragment.getDeviceId() leaves
                // the fragment untouched, so results for another device are dropped.
                val resource = p1 as Resource<Device>?
                if (resource != null &&
                    resource.status == ResourceStatus.SUCCESS &&
                    fragment.getDeviceId() == resource.data?.id
                ) {
                    val device: Device? = resource.data
                    if (device != null) {
                        // Stored before any view work so validateDevice and the listeners created
                        // below see the latest device.
                        fragment.device = device
                        // isSavePending also marks that the views are already set up: once it is
                        // true, a reload only rewrites the title text, hides the save button and
                        // validates again.
                        if (fragment.isSavePending) {
                            fragment.pendingTitle = device.getChannelTitleByKey(fragment.getChannelNumber())
                            fragment.binding!!.channelName.setText(fragment.pendingTitle)
                            fragment.binding!!.saveButton.visibility = View.GONE
                            fragment.validateDevice(device)
                        } else {
                            // First load: set up the channel views once
                            fragment.isSavePending = true
                            fragment.pendingTitle = device.getChannelTitleByKey(fragment.getChannelNumber())
                            fragment.binding!!.channelName.setHeader(fragment.getString(R.string.channel_name))
                            fragment.binding!!.channelName.setText(fragment.pendingTitle)
                            // Typing goes to ValidationBannerController. Clicks on the input use
                            // ChannelTitleClickListener branch 1, and the inner EditText is
                            // made non-focusable and given branch 2, so it cannot take keyboard
                            // focus and a tap on it goes to that listener.
                            fragment.binding!!.channelName.setTextWatcher(ValidationBannerController(fragment))
                            fragment.binding!!.channelName.setOnClickListener(ChannelTitleClickListener(fragment, 1))
                            val ed = fragment.binding!!.channelName.findViewById<EditText>(R.id.editTextArea)
                            ed.isFocusable = false
                            ed.setOnClickListener(ChannelTitleClickListener(fragment, 2))
                            fragment.validateDevice(device)
                            // The row uses the first property from getOnOffWithLogicProperties
                            // that has this channel number and one of the three button kinds. If
                            // none matches, the row is hidden.
                            val props = device.getOnOffWithLogicProperties()
                            val buttonMode = props.find {
                                it.channelNumberText == fragment.getChannelNumber() &&
                                    (it.kind == "MQTT_BUTTON_LOGIC" ||
                                        it.kind == "MQTT_BUTTON_LOGIC_SHORT" ||
                                        it.kind == "BUTTON_MODE")
                            }
                            fragment.binding!!.channelMode.visibility =
                                if (buttonMode != null) View.VISIBLE else View.GONE
                            if (buttonMode != null) {
                                // The value is lowercased before matching, so "INVERTED_BUTTON"
                                // becomes "inverted_button" and gets R.string.inverted_button.
                                // "toggle" shares the switching label and "invert" shares the
                                // inverted label, and any unknown value shows a dash.
                                fragment.binding!!.channelMode.setHint(when (buttonMode.value.toString().lowercase()) {
                                    "default" -> fragment.getString(R.string.default_string)
                                    "switching" -> fragment.getString(R.string.switching)
                                    "toggle" -> fragment.getString(R.string.switching)
                                    "button" -> fragment.getString(R.string.button_string)
                                    "inverted" -> fragment.getString(R.string.inverted_string)
                                    "invert" -> fragment.getString(R.string.inverted_string)
                                    "inverted_button" -> fragment.getString(R.string.inverted_button)
                                    "virtual" -> fragment.getString(R.string.virtual_string)
                                    else -> "—"
                                })
                                AppHelper.setTrailingIconRes(
                                    fragment.binding!!.channelMode,
                                    R.drawable.ic_arrow_chevron_chevron_right
                                )
                                // The last argument tells ChannelPropertyClickListener which row
                                // it serves: 1 for button mode here and 0 for power-on state
                                // below.
                                fragment.binding!!.channelMode.setOnClickListener(
                                    ChannelPropertyClickListener(fragment, buttonMode, 1)
                                )
                            }
                            val nameFilter = device.getPropertiesByName(fragment.getChannelNumber()) as List<org.cyberix.android.iotapi.entity.device.DeviceProperty>
                            val powerOnState = nameFilter.find { it.kind == "POWER_ON_STATUS" }
                            fragment.binding!!.powerOnBehavior.visibility =
                                if (powerOnState != null) View.VISIBLE else View.GONE
                            if (powerOnState != null) {
                                // Unlike the button mode, this value is matched case-sensitively,
                                // and an unknown value is shown as its raw text instead of a dash.
                                fragment.binding!!.powerOnBehavior.setHint(when (powerOnState.value.toString()) {
                                    "previous" -> fragment.getString(R.string.save_previous_state)
                                    "toggle" -> fragment.getString(R.string.reverse_state)
                                    "on" -> fragment.getString(R.string.turn_on)
                                    "off" -> fragment.getString(R.string.turn_off)
                                    else -> powerOnState.value.toString()
                                })
                                AppHelper.setTrailingIconRes(
                                    fragment.binding!!.powerOnBehavior,
                                    R.drawable.ic_arrow_chevron_chevron_right
                                )
                                fragment.binding!!.powerOnBehavior.setOnClickListener(
                                    ChannelPropertyClickListener(fragment, powerOnState, 0)
                                )
                            }
                        }
                    }
                }
            }
            // In branch 1, p1 must be a list of ValidationWarning. The save button stops loading
            // and becomes visible and clickable again, and an empty list passes null to
            // showTitleWarning.
            1 -> {
                val warnings = p1 as List<ValidationWarning>
                fragment.binding!!.saveButton.hideLoading()
                fragment.binding!!.saveButton.visibility = View.VISIBLE
                fragment.binding!!.saveButton.isEnabled = true
                fragment.showTitleWarning(warnings.firstOrNull()?.message)
            }
            else -> {
                // Every idx other than 0 and 1 lands here and does the same with an error list.
                val errors = p1 as List<ValidationWarning>
                fragment.binding!!.saveButton.hideLoading()
                fragment.binding!!.saveButton.visibility = View.VISIBLE
                fragment.binding!!.saveButton.isEnabled = true
                fragment.showTitleWarning(errors.firstOrNull()?.message)
            }
        }
    }
}
