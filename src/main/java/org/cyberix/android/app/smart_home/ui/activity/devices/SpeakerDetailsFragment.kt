/*
 * Builds a speaker device's detail screen: onCreateView inflates the layout and packs its five
 * views into a ToolbarBinding, and onDeviceLoaded fills them from the device's properties. The
 * alarm and reminder rows depend on the current mode, the Wi-Fi row on a parsable signal property,
 * and the microphone and silent-mode switches on their own properties through bindToggleItem.
 * Every binding!! access needs onCreateView to have run and Y not to have cleared the binding
 * since.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.viewbinding.ViewBindings
import org.cyberix.android.app.smart_home_services.databinding.FragmentSpeakerDetailsBinding

import app.ui.widgets.ListItemHeader

import app.alarm.bindTextItem
import app.alarm.setHeaderTextColor
import app.helpers.AppHelper

import config.AppSettings

import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceProperty

import listitem.setOnSwitchChangeListener
import listitem.setSwitchChecked

class SpeakerDetailsFragment : DeviceBaseFragment() {

    override fun onDeviceLoaded(device: Device) {
        // Alarms and reminders are shown only in this mode
        val showSchedules = !AppSettings.isLocalCenter()
        (binding!!.alarms as LinearLayout).setVisibility(if (showSchedules) View.VISIBLE else View.GONE)
        (binding!!.reminds as LinearLayout).setVisibility(if (showSchedules) View.VISIBLE else View.GONE)

        (binding!!.alarms as LinearLayout).setOnClickListener(AlertSettingsClickListener(this, device, 0))
        (binding!!.reminds as LinearLayout).setOnClickListener(AlertSettingsClickListener(this, device, 1))

        // Null properties are treated as an empty list; the kind must match exactly, and the first
        // match wins.
        val wifiSignalLevel: DeviceProperty? =
            device.properties.orEmpty().firstOrNull { it.kind == "WIFI_SIGNAL_LEVEL" }
        // The value is turned into a string and parsed, so a missing or non-integer value gives
        // null and hides the Wi-Fi row.
        val wifiLevel = wifiSignalLevel?.value?.toString()?.toIntOrNull()

        (binding!!.wifiLevel as CyberixListItem).setVisibility(if (wifiLevel != null) View.VISIBLE else View.GONE)

        if (wifiLevel != null) {
            // For an unavailable device, the row shows the unavailable status text instead of a
            // percentage.
            val target = if (!device.isUnavailable()) {
                "${rssiToPercent(wifiLevel)}%"
            } else {
                getString(R.string.status_unavailable)
            }
            bindTextItem(binding!!.wifiLevel as CyberixListItem, getString(R.string.wifi_signal_level), target)

            val textColor = if (!device.isUnavailable()) {
                val level = rssiToPercent(wifiLevel)
                // Levels below 20 are critical, levels above 75 are success, and 20 to 75
                // inclusive are secondary: 20 gives secondary and 76 gives success.
                when {
                    level < 20 -> R.color.text_critical
                    level > 75 -> R.color.text_success
                    else -> R.color.text_secondary
                }
            } else {
                R.color.text_tertiary
            }
            setHeaderTextColor(binding!!.wifiLevel as CyberixListItem, textColor)
        }
        bindToggleItem(binding!!.micToggle as CyberixListItem, device, "MIC_ONFF",
            R.string.turn_on_mic, R.string.turn_on_mic_description,
            R.string.mic_on_snackbar, R.string.mic_off_snackbar, invertValue = false)
        // Silent mode is inverted: a value of "1" leaves the switch unchecked, and any other value
        // checks it.
        bindToggleItem(binding!!.silentModeToggle as CyberixListItem, device, "SPK_ONFF",
            R.string.speaker_silent_mode, R.string.speaker_silent_mode_description,
            R.string.silent_mode_on_snackbar, R.string.silent_mode_off_snackbar, invertValue = true)

    }

    fun bindToggleItem(
        item: CyberixListItem,
        device: Device,
        kind: String,
        labelRes: Int,
        descRes: Int,
        onMessage: Int,
        offMessage: Int,
        invertValue: Boolean
    ) {
        val property = device.findPropertyByKind(kind)
        item.setVisibility(if (property != null) View.VISIBLE else View.GONE)
        // A missing property hides the row and returns before any listener is attached.
        if (property == null) return

        item.setHeader(ListItemHeader(getString(labelRes)))
        item.setHint(getString(descRes))
        val enabled = !device.isUnavailable()
        item.setEnabled(enabled)

        // The tag is TRUE while the switch state is set from code
        item.setTag(true)
        // The listener is attached before the checked state is set, but the tag stays true until
        // the switch state is applied, so the state set from code is marked as coming from code.
        item.setOnSwitchChangeListener(PropertyToggleCallback(item, this, device, property, invertValue, onMessage, offMessage))
        // "1" with no inversion gives checked and "1" inverted gives unchecked; "0", null or any
        // other value gives the opposite of each.
        item.setSwitchChecked((property.value == "1") != invertValue)
        AppHelper.setTrailingSwitchEnabled(item, enabled)
        item.jumpDrawablesToCurrentState()
        item.setTag(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is inflated with no parent and not attached, and container is never used.
        val view = inflater.inflate(R.layout.fragment_speaker_details, null, false)
        // missingId is updated before each lookup, so the exception names the first view that is
        // missing.
        var missingId = R.id.alarms
        val alarms = ViewBindings.findChildViewById<View>(view, R.id.alarms) as LinearLayout?
        if (alarms != null) {
            missingId = R.id.micToggle
            val micToggle = ViewBindings.findChildViewById<View>(view, R.id.micToggle) as CyberixListItem?
            if (micToggle != null) {
                missingId = R.id.reminds
                val reminds = ViewBindings.findChildViewById<View>(view, R.id.reminds) as LinearLayout?
                if (reminds != null) {
                    missingId = R.id.silentModeToggle
                    val silentModeToggle = ViewBindings.findChildViewById<View>(view, R.id.silentModeToggle) as CyberixListItem?
                    if (silentModeToggle != null) {
                        missingId = R.id.wifiLevel
                        val wifiLevel = ViewBindings.findChildViewById<View>(view, R.id.wifiLevel) as CyberixListItem?
                        if (wifiLevel != null) {
                            val root = view as LinearLayout
                                                        binding = FragmentSpeakerDetailsBinding(root, alarms, micToggle, reminds, silentModeToggle, wifiLevel)
                            return root
                        }
                    }
                }
            }
        }
        throw NullPointerException(
            "Missing required view with ID: ${view.getResources().getResourceName(missingId)}"
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Once the binding is cleared, binding!! in onDeviceLoaded or bindToggleItem throws until
        // onCreateView runs again.
        binding = null
    }
    var binding: FragmentSpeakerDetailsBinding? = null
}
