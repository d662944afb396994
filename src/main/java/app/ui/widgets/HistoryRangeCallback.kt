/*
 * Delivers picker results to a fragment holder. Kind 0 forwards a chosen time in milliseconds to
 * its time listener. Any other kind turns a picked day range into a button label and a history
 * load on the activity. A null listener or callback makes the call a no-op.
 */
package app.ui.widgets

import java.text.Format
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import androidx.core.util.Pair

import app.text2.Utils
import app.util.FragmentDisposable
import org.cyberix.android.app.smart_home.ui.activity.devices.PropertyHistoryActivity
import org.cyberix.android.designapi.CyberixButtonPlain

class HistoryRangeCallback(private val holder: FragmentDisposable, private val kind: Int) :
    (Any?) -> Unit {

    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                val timeMs = (arg as Long?)
                val listener = holder.timeListener
                    ?: return
                // A null time with a listener present throws on the non-null assertion.
                listener.onTimeChanged(timeMs!!)
            }

            else -> {
                val pair = (arg as Pair<*, *>)
                val callback = holder.callback
                    ?: return
                val start = (pair.first as Number).toLong()
                val end = (pair.second as Number).toLong()
                val self = callback.target as PropertyHistoryActivity
                self.rangePreset = null
                // Converts the picked days into an inclusive range of epoch seconds.
                val tzOffset = TimeZone.getDefault().getOffset(start).toLong()
                val s = (start - tzOffset) / 1000L
                // Example with a +3 h offset, where start and end are both 86400000: s is
                // 75600 and e is 161999, covering one local day. Daylight saving is included
                // in the offset taken at each date.
                val endOffset = TimeZone.getDefault().getOffset(end).toLong()
                val e = (end - endOffset + 86400000L) / 1000L - 1L
                val container = self.binding.container as CyberixButtonPlain
                val fmt: Format = SimpleDateFormat("dd.MM.yy", Locale("ru"))
                val beginText = fmt.format(start)
                val endText = fmt.format(end)
                val label = if (beginText == endText) {
                    beginText
                } else {
                    Utils.concat3(beginText, " - ", endText)
                }
                container.setText(label)
                self.loadHistory(s, e)
            }
        }
    }
}
