/*
 * Script time step: the chosen time or range is saved as a time condition.
 * One of the roles that app.scripts.ui.ActionClickListener2 held under a type number; the caller
 * passes the same owner, payload and extra it passed there.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts.steps

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.logging.Logger3 as AppLogger
import app.camera.util.formatTime
import app.ui.widgets.TwoButtonDialog
import org.cyberix.android.app.smart_home.ui.activity.scripts.ConditionPosition
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixDayPicker
import org.cyberix.android.iotapi.entity.script.Condition

class TimeConditionSaveListener(
    @JvmField val owner: Any?,
    @JvmField val payload: Any?,
    @JvmField val extra: Any?
) : View.OnClickListener {

    @Suppress("UNCHECKED_CAST")
    override fun onClick(view: View) {
        val fragment = owner as TimeStepFragment
        val position = payload as ConditionPosition?
        val condition = extra as Condition?
        val singleTime = (fragment.binding.timePager as ViewPager2).currentItem == 0
        val from = if (singleTime) fragment.selectedTime else fragment.fromTime
        val to = if (singleTime) fragment.selectedTime else fragment.exactTime
        // Equal range bounds are rejected with a dialog kept on the fragment, and no condition is
        // saved.
        if (!singleTime && from == to) {
            val dialog = TwoButtonDialog(
                fragment.requireContext(),
                fragment.getString(R.string.script_time_same_bounds_title),
                fragment.getString(R.string.script_time_same_bounds_summary),
                fragment.getString(R.string.ok_string)
            )
            fragment.disposable = dialog
            dialog.showSingleButton()
        } else if (fragment.useLegacyCondition) {
            AppLogger.debug("local time %s~%s", from, to)
            val viewModel = fragment.viewModel
            val fromHour = from.hour
            val fromMinute = from.minute
            val toHour = to.hour
            val toMinute = to.minute
            val builder = Condition.builder()
            builder.buildTimeOfDay(fromHour, fromMinute, toHour, toMinute)
            val timeCondition = builder.build()
            if (position != null) {
                viewModel.editCondition(timeCondition, position)
            } else {
                viewModel.addCondition(timeCondition)
            }
            fragment.popToScriptFragment()
        } else {
            val pickedDays = (fragment.binding.dayPicker as CyberixDayPicker).getPickedDaysList()
            // With no day picked nothing is saved and the sheet stays open.
            if (!pickedDays.isEmpty()) {
                AppLogger.debug("time %s~%s days %s", from, to, pickedDays)
                val start = formatTime(from)
                // Length of the interval in minutes, wrapping past midnight
                val durationMinutes = if (singleTime) {
                    // A single time counts as a one-minute window. For a range from 22:00 to 01:30:
                    // (5400 - 79200) / 60 = -1230, plus 1440 is 210, and modulo 1440 keeps 210 minutes.
                    // Adding 1440 keeps a range that crosses midnight non-negative.
                    1L
                } else {
                    (((to.toSecondOfDay() - from.toSecondOfDay()) / 60 + 1440) % 1440).toLong()
                }
                val builder = Condition.builder()
                builder.buildTimeCalendar(start, durationMinutes, pickedDays)
                val timeCondition = builder.build()
                // The new condition is given the edited condition, which is null when adding, before
                // it is stored at its position or appended.
                timeCondition.copyIdentity(condition)
                if (position != null) {
                    fragment.viewModel.editCondition(timeCondition, position)
                } else {
                    fragment.viewModel.addCondition(timeCondition)
                }
                fragment.popToScriptFragment()
            }
        }
    }
}
