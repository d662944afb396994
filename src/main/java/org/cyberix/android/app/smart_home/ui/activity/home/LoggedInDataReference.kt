/*
 * The function references LoggedInActivity observes its sessions and logout results with
 * (handleLoggedInData, index 22; handleLogoutData, index 23). Written from that caller; they were
 * two branches of the merged camera3 ObserverDispatcher.
 */
package org.cyberix.android.app.smart_home.ui.activity.home

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.resource.Resource
import app.resource.ResourceStatus
import app.util3.AppUtils
import bindings.SessionViewBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.FunctionReferenceImpl
import logging.Logger
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixContentSpinner
import org.cyberix.android.iotapi.entity.account.LoggedIn

/** Function reference to one of [LoggedInActivity]'s result handlers, selected by [callbackIndex]. */
class LoggedInDataReference(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    @JvmField val callbackIndex: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        if (callbackIndex == 23) handleLogout(p1) else handleSessions(p1)
        return kotlin.Unit
    }

    /**
     * Index 22 shows the current login session in the header card and every other session in the
     * list. ERROR and LOADING are only logged, and null or empty data leaves the refresh indicator
     * and progress bar as they are.
     */
    private fun handleSessions(p1: Any?) {
        val result = p1 as Resource<*>
        val receiver = this.receiver as LoggedInActivity
        when (result.status) {
            ResourceStatus.ERROR -> Logger.log.error(result.error)
            ResourceStatus.LOADING -> Logger.log.debug("handleDevicesStateData LOADING")
            ResourceStatus.SUCCESS -> {
                @Suppress("UNCHECKED_CAST")
                var sessions = result.data as List<LoggedIn>?
                if (sessions != null) {
                    // An empty list is turned into null so that the following null check skips it
                    // together with null data.
                    if ((sessions as Collection<*>).isEmpty()) {
                        sessions = null
                    }
                    if (sessions != null) {
                        (receiver.binding!!.loggedInErrorView as TextView).setVisibility(View.GONE)
                        Logger.log.info("LoggedIn %s", sessions.size)
                        // When no session is flagged as current, a freshly constructed LoggedIn is
                        // used so that the header still binds.
                        val current = sessions.firstOrNull { it.isCurrent() } ?: LoggedIn()
                        val clientId = current.getClientId()
                        val platformIcon = (receiver.binding!!.currentSession as SessionViewBinding).iconPlatform as ImageView
                        val platformName = (receiver.binding!!.currentSession as SessionViewBinding).platform as TextView
                        // The client id picks the platform icon and name for the current session.
                        // Afterwards the action icon and progress bar are hidden, so only the
                        // platform shows in the header.
                        AppUtils.setPlatformIcon(
                            clientId,
                            platformIcon,
                            platformName,
                            (receiver.binding!!.currentSession as SessionViewBinding).endSession as ImageView,
                            true,
                        )
                        ((receiver.binding!!.currentSession as SessionViewBinding).endSession as ImageView).setVisibility(View.GONE)
                        ((receiver.binding!!.currentSession as SessionViewBinding).endSessionProgress as ProgressBar).setVisibility(View.GONE)
                        ((receiver.binding!!.currentSession as SessionViewBinding).endSession as ImageView)
                            .setOnClickListener { receiver.showSessionTerminationDialog(current) }
                        val loginTime = current.getLoginTime()
                        val createdText = (receiver.binding!!.currentSession as SessionViewBinding).firstLogin as TextView
                        // The login time is in seconds and is multiplied by 1000 for Date, so 60
                        // becomes 60000 ms. It is then formatted with the session_date_time_format
                        // pattern in the default locale and inserted into session_created.
                        val formatted = SimpleDateFormat(receiver.getString(R.string.session_date_time_format), Locale.getDefault())
                            .format(Date(loginTime * 1000L))
                        createdText.setText(receiver.getString(R.string.session_created, formatted))
                        ((receiver.binding!!.currentSession as SessionViewBinding).lastActivity as TextView).setVisibility(View.GONE)
                        val adapter = receiver.loggedInAdapter
                        // The list gets a new ArrayList holding every session except the current
                        // one, so the header session never appears twice. Every session flagged as
                        // current is filtered out, even if several are.
                        adapter.items = sessions.filterTo(ArrayList()) { !it.isCurrent() }
                        adapter.notifyDataSetChanged()
                        (receiver.binding!!.swipeRefreshLayout as SwipeRefreshLayout).setRefreshing(false)
                        (receiver.binding!!.recyclerView as RecyclerView).setVisibility(View.VISIBLE)
                        (receiver.binding!!.loadProgressBar as ProgressBar).setVisibility(View.GONE)
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Index 23 reacts to a logout request. DELETE is the success case: the pending logout is
     * cleared and the session list is reloaded through loadLoggedInData.
     */
    private fun handleLogout(p1: Any?) {
        val result = p1 as Resource<*>
        val receiver = this.receiver as LoggedInActivity
        when (result.status) {
            ResourceStatus.DELETE -> {
                Logger.log.debug("handleLogoutData DELETE")
                // The content spinner is only driven during the first resume. LOADING shows it,
                // while DELETE or ERROR hide it and clear isFirstResume so that later logouts
                // never touch it.
                if (receiver.isFirstResume) {
                    (receiver.binding!!.logoutProgress as CyberixContentSpinner).setVisibility(View.GONE)
                    receiver.isFirstResume = false
                }
                receiver.clearPendingLogout()
                receiver.loadLoggedInData()
            }
            ResourceStatus.ERROR -> {
                val log = Logger.log
                log.error(result.error)
                if (receiver.isFirstResume) {
                    (receiver.binding!!.logoutProgress as CyberixContentSpinner).setVisibility(View.GONE)
                    receiver.isFirstResume = false
                }
                // An error clears the pending logout but does not reload, so the list keeps
                // showing the session whose logout failed.
                receiver.clearPendingLogout()
                log.debug("handleLogoutData ERROR")
            }
            ResourceStatus.LOADING -> {
                Logger.log.debug("handleLogoutData LOADING")
                if (receiver.isFirstResume) {
                    (receiver.binding!!.logoutProgress as CyberixContentSpinner).setVisibility(View.VISIBLE)
                }
            }
            else -> {}
        }
    }
}
