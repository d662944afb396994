/*
 * A moment in the text form the camera screens log: local date and time.
 */
package dates

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateFormatter private constructor(val text: String) {

    companion object {
        @JvmStatic
        fun fromMillis(millis: Long): DateFormatter =
            DateFormatter(SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault()).format(Date(millis)))
    }
}
