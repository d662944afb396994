/*
 * Hears a period picked in a date picker (from, to in epoch seconds), picked by kind. Kind 7 is the
 * property history screen's custom period: its readings for that period are loaded.
 */
package app.support

import org.cyberix.android.app.smart_home.ui.activity.devices.PropertyHistoryActivity

class MultiplexCallback(private val kind: Int, private val target: Any) : (Long, Long) -> Unit {

    override fun invoke(from: Long, to: Long) {
        when (kind) {
            7 -> (target as PropertyHistoryActivity).loadHistory(from, to)
        }
    }
}
