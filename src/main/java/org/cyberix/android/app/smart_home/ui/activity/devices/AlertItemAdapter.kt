/*
 * Binds AlertDto records into list rows inflated from item_alert, in one of two modes chosen by
 * showSwitch. With the switch, the header is the alert time and the hint describes the recurrence:
 * a date, tomorrow, every day, weekdays, weekend, one named day or a joined day list, with any
 * non-blank comment appended. Without it, the header is the comment and the hint names the next
 * occurrence, computed against nowProvider, and a chevron replaces the toggle. Both modes then dim
 * disabled rows and attach the same click listener.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import listitem.setOnSwitchChangedListener
import listitem.setSwitchChecked
import listitems.setTrailingIcon
import switches.hideSwitchText
import app.ui.widgets.ControlType
import app.ui.widgets.ListItemHeader
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.alert.AlertDayOfWeek
import org.cyberix.android.iotapi.entity.alert.AlertDto
import org.cyberix.android.iotapi.entity.alert.AlertFrequency

class AlertItemAdapter(
    val showSwitch: Boolean,
    val callback: (AlertDto?) -> Unit,
    val actions: AlertActionHandler
) : n4.o0_2<AlertDto, n4.z1_2>(ActionHandler) {

    /**
     * Clock for the next-occurrence hint. Only the no-switch branch reads it; the switch branch
     * calls LocalDate.now() directly, so replacing this lambda changes only the next-occurrence
     * text.
     */
    val nowProvider: () -> LocalDateTime = { LocalDateTime.now() }

    /**
     * Inflates item_alert without attaching it to parent and casts the root to CyberixListItem; a
     * layout whose root is another type makes the cast throw.
     */
    override fun x(parent: ViewGroup, viewType: Int): n4.z1_2 =
        ListItemViewHolder(
            this,
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_alert, parent, false) as CyberixListItem
        )

    override fun v(holder: n4.z1_2, position: Int) {
        // The cast assumes every holder came from x, which only creates ListItemViewHolder.
        val holder = holder as ListItemViewHolder
        bindItem(holder, F(position))
    }

    private fun bindItem(holder: ListItemViewHolder, item: AlertDto) {
        val view = holder.listItem
        val adapter = holder.owner

        // The tag stays true while this method configures the row and is set back to false as its
        // last step.
        view.setTag(true)
        if (adapter.showSwitch) {
            view.setHeader(ListItemHeader(item.alertInfo.time))

            val rec = item.alertInfo.recurrence

            // The when has no else branch over AlertFrequency, so a new frequency value needs a
            // branch here before this compiles.
            val hint = when (item.alertInfo.frequency) {
                AlertFrequency.ONCE -> {
                    // A missing date becomes an empty string, which fails to parse and so yields
                    // an empty hint; any text not in ISO yyyy-MM-dd form is shown as stored.
                    val raw = rec?.date.orEmpty()
                    try {
                        val target = java.time.LocalDate.parse(raw)
                        val tomorrow = java.time.LocalDate.now().plusDays(1)
                        when (target) {
                            // Only tomorrow gets a word here. Today, past dates and later dates
                            // all show as day number and full month name in Russian, whatever the
                            // device locale.
                            tomorrow -> view.context.getString(R.string.alerts_tomorrow)
                            else -> target.format(
                                DateTimeFormatter.ofPattern(
                                    "d MMMM",
                                    Locale.forLanguageTag("ru")
                                )
                            )
                        }
                    } catch (_: java.time.format.DateTimeParseException) {
                        raw
                    }
                }

                AlertFrequency.DAILY -> view.context.getString(R.string.alerts_every_day)
                AlertFrequency.WEEKLY -> {
                    val dayList = rec?.daysOfWeek.orEmpty()
                    // Duplicates collapse in the set, so the size check counts distinct days; all
                    // seven distinct days give the every-day text even under WEEKLY.
                    val days = dayList.toSet()
                    when {
                        days.size == AlertDayOfWeek.entries.size ->
                            view.context.getString(R.string.alerts_every_day)

                        // Exact set equality: the first five entries alone match, and any extra or
                        // missing day falls through to later cases.
                        days == AlertDayOfWeek.entries.take(5).toSet() ->
                            view.context.getString(R.string.alerts_alarm_every_weekday)

                        days == kg.i.M0(AlertDayOfWeek.entries).toSet() ->
                            view.context.getString(R.string.alerts_alarm_every_weekend)

                        // Reached with exactly one distinct day, so a list repeating one day still
                        // reads as every that day.
                        days.size == 1 -> {
                            val day = days.first()

                            when (day) {
                                AlertDayOfWeek.SUNDAY -> view.context.getString(
                                    R.string.alerts_every_sunday
                                )

                                AlertDayOfWeek.MONDAY -> view.context.getString(
                                    R.string.alerts_every_monday
                                )

                                AlertDayOfWeek.TUESDAY -> view.context.getString(
                                    R.string.alerts_every_tuesday
                                )

                                AlertDayOfWeek.WEDNESDAY -> view.context.getString(
                                    R.string.alerts_every_wednesday
                                )

                                AlertDayOfWeek.THURSDAY -> view.context.getString(
                                    R.string.alerts_every_thursday
                                )

                                AlertDayOfWeek.FRIDAY -> view.context.getString(
                                    R.string.alerts_every_friday
                                )

                                AlertDayOfWeek.SATURDAY -> view.context.getString(R.string.alerts_every_saturday)
                            }
                        }

                        else -> dayList.joinToString(separator = ", ") { day ->
                            view.context.getString(UiGuards.dayOfWeekTitleRes(day))
                        }
                    }
                }
            }

            // Blank or null comments are dropped, so the hint stays bare instead of ending in a
            // separator.
            val comment = item.alertInfo.comment
                ?.takeIf(String::isNotBlank)

            // For example, an every-day hint with comment Pills becomes that text, a space, a
            // middle dot, a space, then Pills.
            val full = comment
                ?.let { "$hint \u00B7 $it" }
                ?: hint

            view.setHint(full)
        } else {
            view.setHeader(
                ListItemHeader(
                    item.alertInfo.comment
                        .orEmpty()
                )
            )

            // Read once, so every comparison below uses the same instant.
            val now = adapter.nowProvider.invoke()

            // LocalTime.parse accepts forms such as 07:30 or 07:30:15; any failure gives null, and
            // then the raw time string becomes the whole hint.
            val time = runCatching {
                java.time.LocalTime.parse(item.alertInfo.time)
            }.getOrNull()

            if (time == null) {
                view.setHint(item.alertInfo.time)
            } else {
                val rec = item.alertInfo.recurrence

                val date = when (item.alertInfo.frequency) {
                    // An unparsable or missing date gives null, which later leaves the day prefix
                    // empty; a past date is still formatted and shown.
                    AlertFrequency.ONCE -> {
                        runCatching {
                            java.time.LocalDate.parse(rec?.date.orEmpty())
                        }.getOrNull()
                    }

                    // Example: at 08:00 an alert for 07:30 has today's candidate not after now, so
                    // it moves to tomorrow and the title reads tomorrow; an alert exactly at now
                    // also moves.
                    AlertFrequency.DAILY -> {
                        val dateTime = now.toLocalDate()
                            .atTime(time)
                            .let { candidate ->
                                if (candidate <= now) {
                                    candidate.plusDays(1)
                                } else {
                                    candidate
                                }
                            }

                        dateTime.toLocalDate()
                    }

                    // Example: on a Monday at 10:00 with only MONDAY and time 09:00, offset 0 is
                    // already past, offsets 1 to 6 are other days, and offset 7 yields next
                    // Monday. An empty day list finds nothing and gives null.
                    AlertFrequency.WEEKLY -> {
                        // Days are compared by enum name against java.time.DayOfWeek names, so
                        // this relies on AlertDayOfWeek constants having the same names, as SUNDAY
                        // through SATURDAY do.
                        val days = rec?.daysOfWeek
                            .orEmpty()
                            .map(AlertDayOfWeek::name)
                            .toSet()

                        // Today through the same weekday a week later, inclusive
                        (0L..AlertDayOfWeek.entries.size.toLong())
                            .asSequence()
                            .map { offset ->
                                now.toLocalDate().plusDays(offset)
                            }
                            .firstOrNull { date ->
                                date.dayOfWeek.name in days &&
                                    date.atTime(time) > now

                            }
                    }

                }

                // Today and tomorrow win for every frequency. Otherwise WEEKLY shows the weekday
                // name with its first letter upper-cased in the default locale, and other
                // frequencies show day and month in the device locale, unlike the Russian pattern
                // of the switch mode.
                val dayTitle = when {
                    date == now.toLocalDate() ->
                        view.context.getString(R.string.alerts_today)

                    date == now.toLocalDate().plusDays(1) ->
                        view.context.getString(R.string.alerts_tomorrow)

                    else -> when (item.alertInfo.frequency) {
                        AlertFrequency.WEEKLY ->
                            date?.dayOfWeek
                                ?.let(UiGuards::dayOfWeekTitleRes)
                                ?.let(view.context::getString)
                                ?.replaceFirstChar {
                                    if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
                                }

                        else -> date?.format(
                            DateTimeFormatter.ofPattern(
                                "d MMMM",
                                Locale.getDefault()
                            )
                        )
                    }
                }

                // A null date or title becomes an empty prefix rather than the text null.
                val prefix = dayTitle.orEmpty()

                // The raw time string, not the parsed LocalTime, fills the second argument, so it
                // is shown exactly as stored.
                view.setHint(
                    view.context.getString(
                        R.string.alerts_reminder_date_time,
                        prefix,
                        item.alertInfo.time
                    )
                )
            }
        }

        if (adapter.showSwitch) {
            view.setTrailingItem(ControlType.SWITCH)
            view.setOnSwitchChangedListener { isChecked ->
                // A TRUE tag marks a programmatic change that must not be reported
                if (view.tag != true) adapter.actions.invoke(item, isChecked)
            }
            // A null enabled value leaves the switch unchecked.
            view.setSwitchChecked(item.alertInfo.enabled == true)
            view.hideSwitchText()
        } else {
            view.setTrailingIcon(R.drawable.ic_arrow_chevron_chevron_right)
        }

        // Rows without a switch always draw as enabled; with a switch only enabled == true does,
        // and null counts as disabled.
        val enabled = !adapter.showSwitch || item.alertInfo.enabled == true
        val text = view.context.getColor(
            if (enabled) {
                R.color.text
            } else {
                R.color.text_tertiary
            }
        )

        // The header TextView is looked up by id; if the layout lacks it, the header color is left
        // unchanged.
        view
            .findViewById<TextView>(R.id.header)
            ?.setTextColor(text)

        // setHintColor receives a color resource id, while the header above receives a resolved
        // color from getColor.
        view.setHintColor(
            if (enabled) {
                R.color.text_secondary
            } else {
                R.color.text_tertiary
            }
        )

        // setOnClickListener replaces the previous listener, so a rebound row never keeps the one
        // from its former item.
        view.setOnClickListener(
            AlertIconListener(
                adapter,
                1,
                item
            )
        )

        view.setTag(false)
    }
}
