/*
 * Handles clicks on the interval screen of a DeviceIntervalFragment. Mode BACK closes the screen.
 * Any other mode reads the time picker, converts it to seconds, stores the result in
 * fragment.value, and then either sends it or shows the allowed range. The "type" argument
 * (default 1) chooses the rules: type 2 counts seconds and allows 10 to 3600, and other types drop
 * seconds and allow 60 to 86340, which is 23 h 59 min.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.View
import time.TimeInterval as TimeOffsetFormatter
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixTimePicker

class TimePickerClickListener(
    private val fragment: DeviceIntervalFragment,
    private val mode: Int
): View.OnClickListener {
    override fun onClick(v: View) {
        when(mode) {
            BACK -> {
                fragment.closeScreen()
            }
            else -> {
                // The binding!! access throws if the fragment's view has already been destroyed.
                val timePicker = fragment.binding!!.timePicker.time
                with(timePicker) {
                    // For 1 h 2 min 5 s, type 2 gives 3600 + 120 + 5 = 3725, which is above 3600,
                    // so the range is shown; type 1 gives 3720, which is accepted.
                    val time = if (fragment.requireArguments().getInt("type", 1) == 2) {
                        hour * 3600 + minute * 60 + second
                    } else {
                        hour * 3600 + minute * 60
                    }
                    fragment.value = time
                    // An absent controller id becomes an empty string.
                    val controllerId = fragment.requireArguments().getString("controllerId") ?: ""
                    if (fragment.requireArguments().getInt("type", 1) == 2) {
                        if (fragment.value in 10..3600) {
                            fragment.setSaveLoading(true)
                            fragment.sendIntervalValue(controllerId, false)
                        } else {
                            // showSummary receives the lower and upper bound labels.
                            fragment.showSummary(
                                "10 ${fragment.getString(R.string.sec)}",
                                TimeOffsetFormatter(3600).format(fragment.requireContext())
                            )
                        }
                    } else {
                        if (fragment.value in 60..86340) {
                            fragment.setSaveLoading(true)
                            fragment.requestGuardStatus(controllerId)
                        } else {
                            fragment.showSummary(
                                TimeOffsetFormatter(60).format(fragment.requireContext()),
                                TimeOffsetFormatter(86340).format(fragment.requireContext())
                            )
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val BACK = 0
    }
}
