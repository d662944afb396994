/*
 * Formats event rows and day labels for the event lists. bindEventItem fills one list item: the
 * time as the header, the message as the hint, an icon and background chosen by the visual's tone,
 * and a text colour marking unseen events. formatDayLabel gives "today" for the current date and a
 * day-month label otherwise. The two formatters are shared singletons using the default locale and
 * time zone.
 */
package app.device.ui

import android.content.Context
import android.content.res.ColorStateList
import android.text.format.DateUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.helpers.setLeadingIconWithBgRes
import app.ui.widgets.ListItemHeader
import app.util2.loadDrawable
import java.text.SimpleDateFormat
import java.util.Date
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.events.Event

object EventListUtils {
    /**
     * This pattern gives labels such as "5 March", with the month name taken from the default
     * locale.
     */
    val dayFormat = SimpleDateFormat("d MMMM")
    /**
     * This is a 24-hour clock time, for example "17:04".
     */
    val timeFormat = SimpleDateFormat("HH:mm")

    fun bindEventItem(
        item: CyberixListItem,
        root: View,
        event: Event,
        lastSeenMillis: Long,
        eventVisual: EventVisual,
    ) {
        val date = Date(event.createdAtMillis)
        val s = timeFormat.format(date)

        item.setHeader(ListItemHeader(text = s))
        item.hint = event.message

        // Each tone maps to a pair of a background colour and an icon tint. As a when expression
        // it must cover every BadgeStyle value.
        val (backgroundColor, iconTint) = when (eventVisual.tone) {
            BadgeStyle.CRITICAL -> R.color.bg_accent_critical_secondary to R.color.icon_critical
            BadgeStyle.BRAND -> R.color.bg_accent_brand_secondary to R.color.icon_brand
            BadgeStyle.SECONDARY -> R.color.bg_accent_secondary to R.color.icon_secondary
            BadgeStyle.INFO -> R.color.bg_accent_info_secondary to R.color.icon_info
        }

        item.setLeadingIconWithBgRes(eventVisual.iconRes)
        (item.leadingView as? FrameLayout)
            ?.getChildAt(0)
            ?.let {
                (it as? ImageView)?.setColorFilter(item.context.getColor(iconTint))
            }

        val frame = root.findViewById<FrameLayout>(R.id.leading)
        frame?.apply {
            background = loadDrawable(R.drawable.bg_leading_icon, root.context)
            // The old tint list is cleared before the new colour is applied.
            backgroundTintList = null
            backgroundTintList = ColorStateList.valueOf(root.context.getColor(backgroundColor))
        }

        // Events newer than the last seen moment are drawn in the primary text color.
        val textColorRes =
            if (lastSeenMillis != 0L && lastSeenMillis < event.createdAtMillis) R.color.text else R.color.text_secondary

        item.setHintColor(textColorRes)
        root.findViewById<TextView>(R.id.header)?.setTextColor(root.context.getColor(textColorRes))
    }

    fun formatDayLabel(dateMillis: Long, context: Context): String {
        return if (DateUtils.isToday(dateMillis)) {
            context.getString(R.string.today)
        } else {
            // Yesterday and earlier days all get the date form.
            dayFormat.format(dateMillis)
        }
    }
}
