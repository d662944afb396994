/*
 * Rows of the alerts list screen (AlertsFragment), one CyberixListItem per alert: the time as
 * header and the repetition as hint (a date, tomorrow, every day, weekdays, weekend or the day
 * names), the comment appended for reminders. Alarms carry a switch for their on state; a tap
 * opens the alert, a long press asks to delete it.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.helpers.AppHelper
import app.ui.widgets.ListItemHeader
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.alert.AlertDayOfWeek
import org.cyberix.android.iotapi.entity.alert.AlertFrequency
import org.cyberix.android.iotapi.entity.alert.AlertType

class AlertCardAdapter(
    private val onToggle: (AlertItemUi, Boolean) -> Unit,
    private val onDelete: (AlertItemUi) -> Unit,
    private val onCardClick: (AlertItemUi) -> Unit,
) : RecyclerView.Adapter<AlertCardAdapter.Holder>() {

    class Holder(val item: CyberixListItem) : RecyclerView.ViewHolder(item)

    private var items: List<AlertItemUi> = emptyList()

    /** While true, switch changes come from binding a row, not from the user. */
    private var binding = false

    @SuppressLint("NotifyDataSetChanged")
    fun submit(list: List<AlertItemUi>) {
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_alert, parent, false) as CyberixListItem)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val row = items[position]
        val alert = row.alert
        val view = holder.item
        binding = true
        view.setHeader(ListItemHeader(alert.alertInfo.time))
        val comment = alert.alertInfo.text?.takeIf { it.isNotBlank() }
        view.setHint(listOfNotNull(repetition(view, row), comment).joinToString(" · "))
        if (alert.type == AlertType.ALARM) {
            // The listener call makes the trailing view a switch, so it comes before the check.
            AppHelper.setTrailingSwitchChangeListener(view) { checked -> if (!binding) onToggle(row, checked) }
            AppHelper.setTrailingSwitchChecked(view, alert.isActive)
        }
        view.setOnClickListener { onCardClick(row) }
        view.setOnLongClickListener {
            onDelete(row)
            true
        }
        binding = false
    }

    private fun repetition(view: CyberixListItem, row: AlertItemUi): String {
        val context = view.context
        val recurrence = row.alert.alertInfo.recurrence
        return when (row.alert.frequency) {
            AlertFrequency.ONCE -> {
                val raw = recurrence?.date.orEmpty()
                val date = runCatching { LocalDate.parse(raw) }.getOrNull() ?: return raw
                if (date == LocalDate.now().plusDays(1)) context.getString(R.string.alerts_tomorrow)
                else date.format(DateTimeFormatter.ofPattern("d MMMM", Locale.getDefault()))
            }
            AlertFrequency.DAILY -> context.getString(R.string.alerts_every_day)
            AlertFrequency.WEEKLY -> {
                val days = recurrence?.daysOfWeek.orEmpty().toSet()
                val all = AlertDayOfWeek.entries
                when {
                    days.isEmpty() || days.size == all.size -> context.getString(R.string.alerts_every_day)
                    days == all.take(5).toSet() -> context.getString(R.string.alerts_alarm_every_weekday)
                    days == all.drop(5).toSet() -> context.getString(R.string.alerts_alarm_every_weekend)
                    else -> {
                        val names = context.resources.getStringArray(R.array.core_ui_days_short)
                        all.filter { it in days }.joinToString(", ") { names[it.ordinal] }
                    }
                }
            }
        }
    }
}
