/*
 * Holds the views of one session row, each found once by id when the holder is built, together
 * with a date formatter made from a localized pattern and the default locale, so binding a row
 * only fills existing views.
 */
package app.home2

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Locale
import org.cyberix.android.app.smart_home_services.R
import app.recycler.BaseViewHolder

class SessionViewHolder(itemView: View) : BaseViewHolder(itemView) {
    /**
     * Each holder builds its own formatter from the session_date_time_format resource, so the
     * shown format follows the app's resources.
     */
    val dateFormat = SimpleDateFormat(
        itemView.context.getString(R.string.session_date_time_format),
        Locale.getDefault()
    )

    val platformIcon: ImageView = itemView.findViewById(R.id.iconPlatform)
    val platformText: TextView = itemView.findViewById(R.id.platform)
    val lastActivityText: TextView = itemView.findViewById(R.id.lastActivity)
    val firstLoginText: TextView = itemView.findViewById(R.id.firstLogin)
    val endSessionIcon: ImageView = itemView.findViewById(R.id.endSession)
    val endSessionProgress: ProgressBar = itemView.findViewById(R.id.endSessionProgress)
}
