/*
 * Drives the created-issues screen's views for CreatedIssuesFragment: the ticket list with its
 * adapter and layout manager, pull-to-refresh, the add-ticket button that hides while the list
 * scrolls down, and the taps that open a ticket's chat or the new-ticket form. loaded tells
 * whether a ticket list has been shown; scrollState is the list position kept in the view model.
 */
package presentation

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.support.SupportTicketsAdapter
import app.support.model.SupportTicketItem
import org.cyberix.android.app.smart_home.ui.activity.home.support_center.CreatedIssuesFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.FragmentSupportCreatedIssuesBinding
import recycler.LayoutManagerState

class CreatedIssuesRenderer {

    lateinit var binding: FragmentSupportCreatedIssuesBinding
    lateinit var fragment: CreatedIssuesFragment
    lateinit var adapter: SupportTicketsAdapter
    lateinit var layoutManager: LinearLayoutManager
    var loaded = false
    var scrollState: LayoutManagerState? = null

    fun onTicketClick(ticket: SupportTicketItem) {
        // The chat reads the ticket id; it falls back to the signed-in user's login itself.
        fragment.navController.navigate(
            R.id.supportChatFragment,
            Bundle().apply { putString("TICKET_KEY", ticket.id) },
            null
        )
    }

    fun onScrolled(dy: Int) {
        // Scrolling down hides the add button, scrolling up brings it back.
        if (dy > 0) {
            binding.addTicketButton.visibility = View.GONE
        } else if (dy < 0) {
            binding.addTicketButton.visibility = View.VISIBLE
        }
    }

    fun onRefresh() {
        // A pull while a request is still running only stops the indicator.
        val viewModel = fragment.viewModel
        if (viewModel.requestPending) {
            binding.swipeRefreshLayout.isRefreshing = false
            return
        }
        viewModel.requestPending = true
        binding.ticketsErrorView.visibility = View.GONE
        viewModel.loadTickets(true)
    }

    fun onAddTicketClick() {
        fragment.navController.navigate(R.id.reportIssueFragment, null, null)
    }
}
