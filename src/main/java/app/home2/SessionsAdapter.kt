/*
 * Rows of the login sessions list (LoggedInActivity, layout_loggedin_item): platform icon and
 * name from the client id, creation and last-activity times, and an end-session button on every
 * session that is neither the current one nor being ended. terminatingSession is the id of the
 * session being ended; its row shows a progress spinner instead of the button.
 */
package app.home2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.scripts.ui.SessionClickListener
import app.util3.AppUtils
import homeui.LoggedInSessionListener
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.account.LoggedIn
import java.util.Date

class SessionsAdapter(private val listener: LoggedInSessionListener) : RecyclerView.Adapter<SessionViewHolder>() {
    var items: List<LoggedIn> = emptyList()
    var terminatingSession: String? = null

    /** Rebinds every row, e.g. after terminatingSession changed. */
    fun refresh() {
        notifyItemRangeChanged(0, items.size)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SessionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_loggedin_item, parent, false)
        // Only the end-session button is a click target in a session row.
        view.isClickable = false
        return SessionViewHolder(view)
    }

    override fun onBindViewHolder(holder: SessionViewHolder, position: Int) {
        val loggedIn = items[position]
        val context = holder.itemView.context
        val endSessionButton = holder.endSessionIcon
        AppUtils.setPlatformIcon(loggedIn.clientId, holder.platformIcon, holder.platformText, endSessionButton, loggedIn.isCurrent)
        // The voice assistants' sessions show their own logo, online or offline.
        val logo = when (loggedIn.clientId) {
            "sber2eltex" -> if (loggedIn.isLoggedIn) R.drawable.logo_salut_online else R.drawable.logo_salut_offline
            "mail2eltex" -> if (loggedIn.isLoggedIn) R.drawable.logo_marusia_online else R.drawable.logo_marusia_offline
            "yandex2eltex" -> if (loggedIn.isLoggedIn) R.drawable.logo_yandex_state_online else R.drawable.logo_yandex_state_offline
            else -> null
        }
        logo?.let { holder.platformIcon.setImageResource(it) }
        // Session times are in seconds.
        holder.firstLoginText.text = context.getString(
            R.string.session_created, holder.dateFormat.format(Date(loggedIn.loginTime * 1000L)),
        )
        holder.lastActivityText.text = context.getString(
            R.string.session_last_activity, holder.dateFormat.format(Date(loggedIn.lastActivityTime * 1000L)),
        )
        val inProgress = loggedIn.id == terminatingSession
        val canEnd = !inProgress && !loggedIn.isCurrent
        endSessionButton.visibility = if (canEnd) View.VISIBLE else View.GONE
        holder.endSessionProgress.visibility = if (inProgress) View.VISIBLE else View.GONE
        endSessionButton.setOnClickListener(if (canEnd) SessionClickListener(listener, loggedIn) else null)
    }
}
