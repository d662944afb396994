/*
 * Feeds data from the created-issues screen into its views, with the mode fixed at construction
 * deciding how the untyped argument is cast and used. Mode 0 fills the ticket list, mode 1 drives
 * the spinner, mode 2 toggles the empty-state text, and any other mode consumes a navigation
 * event. Every branch goes through fragment.renderer, so the renderer must exist before the
 * callback fires.
 */
package app.support

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import org.cyberix.android.app.smart_home.ui.activity.home.support_center.CreatedIssuesFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.support.SupportTicket

class CreatedIssuesCallback(val fragment: CreatedIssuesFragment, val mode: Int) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?): Unit = kotlin.run {
        when (mode) {
        0 ->run { 
val tickets=p1 as List<SupportTicket?>?
            val renderer = fragment.renderer
            // A null list counts as empty, and each ticket is converted with toTicketModel before
            // the adapter receives it.
            renderer.adapter.updateTickets((tickets ?: emptyList()).map { it!!.toTicketModel() })
            // Restore the saved scroll position once, after the first list has been shown
            if (renderer.restoreState) {
                renderer.layoutState?.let { renderer.layoutManager.r0(it) }
                // Clearing the flag stops later list updates from jumping back to the saved
                // position.
                renderer.restoreState = false
            }
        }
        1 ->run { 
val loading=p1 as Boolean?
            val renderer = fragment.renderer
            renderer.binding.spinner.isVisible = loading!!
            // Pull-to-refresh is stopped whenever a loading value arrives, whether it is true or
            // false.
            renderer.binding.refreshMessages.isRefreshing = false
        }
        2 ->run { 
val res=p1 as Int?
            val renderer = fragment.renderer
            // A null resource id means there is no message, which hides the view.
            val text = res?.let { fragment.getString(it) }
            renderer.binding.emptyState.apply {
                if (text == null) {
                    visibility = View.GONE
                } else {
                    setText(text)
                    visibility = View.VISIBLE
                }
            }
        }
        else -> {    
val event=p1 as ValueHolder
            // Each event is handled only once
            val content = if (event.consumed) {
                null
            } else {
                event.consumed = true
                event.value
            }
            content?.let {
                when (it) {
                    is GuardHeaderItem -> fragment.navController.navigate(R.id.reportIssueFragment, null, null)
                    is NavigateToChat -> fragment.navController.navigate(
                        R.id.supportChatFragment,
                        Bundle().apply {
                            putString("TICKET_KEY", it.ticketId)
                            putString("USER_LOGIN_KEY", it.username)
                        },
                        null
                    )
                    EmptyReportCallback.INSTANCE -> fragment.navController.navigateUp()
                }
            }
        }
    }
}
}
