/*
 * Wraps a range as a list entry whose text is always null, since header is fixed to null. label
 * holds the LocalDateFormatter object itself.
 */
package app.ui.widgets

import org.cyberix.android.app.smart_home.ui.activity.devices.LocalDateFormatter
import java.time.LocalDate

data class DateItem(val range: ClosedRange<LocalDate>) : TextSource {

    @JvmField
    val label = LocalDateFormatter

    @JvmField
    val header: String? = null

    override fun getText(): String? = header

    override fun hashCode(): Int = (range.hashCode() * 31 + label.hashCode()) * 31

    override fun toString(): String = "Date(range=$range, label=$label, header=null)"
}
