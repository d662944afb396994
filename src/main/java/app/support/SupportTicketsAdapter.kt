/*
 * The created-issues list: one row per support ticket with its title, creation day, status badge
 * and unread counter. updateItems swaps the list and dispatches DiffUtil changes keyed by ticket
 * id; a tap on a row hands its ticket to onTicketClick.
 */
package app.support

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.support.model.SupportTicketItem
import app.ui.widgets.BadgeColor
import binding.TicketBinding
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixBadge
import org.cyberix.android.designapi.CyberixShadowLayout
import org.cyberix.android.iotapi.entity.support.ETicketStatus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The click callback is fixed at construction, but each tap reports the ticket the row holds at
 * that moment, not the one it was created with.
 */
class SupportTicketsAdapter(
    private val onTicketClick: (SupportTicketItem) -> Unit
) : RecyclerView.Adapter<SupportTicketsAdapter.TicketRowHolder>() {

    /**
     * Only updateItems replaces this list, and every position the adapter reports or binds is an
     * index into it.
     */
    var tickets: List<SupportTicketItem> = emptyList()
        private set

    /**
     * ticket is set again on every bind, so a recycled row reports its latest ticket; it stays
     * null until the first bind.
     */
    class TicketRowHolder(val binding: TicketBinding) : RecyclerView.ViewHolder(binding.root) {
        var ticket: SupportTicketItem? = null
    }

    fun updateItems(data: List<SupportTicketItem>) {
        val old = tickets
        // The diff runs at once on the calling thread against the old snapshot taken above;
        // passing true makes reordered tickets animate as moves.
        val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = data.size
            // Rows count as the same when their ticket ids match. Contents then compare with
            // SupportTicketItem's equals, so a changed unreadCount, for example, rebinds the row.
            override fun areItemsTheSame(oldPosition: Int, newPosition: Int) = old[oldPosition].id == data[newPosition].id
            override fun areContentsTheSame(oldPosition: Int, newPosition: Int) = old[oldPosition] == data[newPosition]
        }, true)
        // The list is copied so that later edits to the caller's list cannot shift the positions
        // the diff was worked out for. It has to be set before the dispatch, because the
        // notifications make RecyclerView read getItemCount and bind rows from tickets.
        tickets = ArrayList(data)
        diff.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = tickets.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TicketRowHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_support_ticket, parent, false)
        // Names the missing child by its resource name rather than failing on a bare null.
        fun missing(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        // If any child is absent, missing throws. The cast fails unless the layout root is a
        // CyberixShadowLayout.
        val binding = TicketBinding(
            view as CyberixShadowLayout,
            ViewBindings.findChildViewById<CyberixBadge>(view, R.id.ticketCounter) ?: missing(R.id.ticketCounter),
            ViewBindings.findChildViewById<TextView>(view, R.id.ticketData) ?: missing(R.id.ticketData),
            ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.ticketLayout) ?: missing(R.id.ticketLayout),
            ViewBindings.findChildViewById<CyberixBadge>(view, R.id.ticketStatus) ?: missing(R.id.ticketStatus),
            ViewBindings.findChildViewById<TextView>(view, R.id.ticketTitle) ?: missing(R.id.ticketTitle),
            5,
        )
        val holder = TicketRowHolder(binding)
        // The listener is set once per holder and reads holder.ticket when tapped, so a tap before
        // any bind does nothing.
        binding.ticketLayout.setOnClickListener { holder.ticket?.let(onTicketClick) }
        return holder
    }

    override fun onBindViewHolder(holder: TicketRowHolder, position: Int) {
        val ticket = tickets[position]
        holder.ticket = ticket
        val binding = holder.binding
        val context = binding.root.context
        binding.ticketTitle.text = ticket.title
        // Today, yesterday, or the dd.MM.yyyy date in the local time zone.
        val created = ticket.createdAtMillis
        // For a ticket created yesterday at 23:00, adding one day gives today at 23:00, so isToday
        // is true and the row shows "yesterday". A ticket from two days back falls through to the
        // formatted date.
        binding.ticketData.text = when {
            DateUtils.isToday(created) -> context.getString(R.string.today)
            DateUtils.isToday(created + DateUtils.DAY_IN_MILLIS) -> context.getString(R.string.yesterday)
            else -> SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
                .apply { timeZone = TimeZone.getDefault() }
                .format(Date(created))
        }
        // Any other status, including the UNKNOWN that SupportMappers substitutes for a missing
        // one, gets the unknown text with the default badge.
        val (statusText, badgeColor) = when (ticket.status) {
            ETicketStatus.NEW -> R.string.ticket_created to BadgeColor.WARNING_LIGHT
            ETicketStatus.IN_PROGRESS -> R.string.ticket_progress to BadgeColor.BRAND_LIGHT
            ETicketStatus.FEEDBACK -> R.string.ticket_feedback to BadgeColor.SUCCESS_LIGHT
            ETicketStatus.CLOSED -> R.string.ticket_closed to BadgeColor.DEFAULT_LIGHT
            else -> R.string.status_unknown to BadgeColor.DEFAULT_LIGHT
        }
        binding.ticketStatus.setTextResource(statusText)
        binding.ticketStatus.setTextColorResource(badgeColor.textColorRes())
        binding.ticketStatus.setBackgroundTintBadgeResource(badgeColor.backgroundRes())
        // A zero count keeps the counter's space (INVISIBLE) so rows do not shift.
        if (ticket.unreadCount != 0) {
            // Any non-zero count shows the counter, which is drawn in the critical colour on every
            // bind.
            binding.ticketCounter.visibility = View.VISIBLE
            binding.ticketCounter.setText(ticket.unreadCount.toString())
            binding.ticketCounter.setTextColorResource(BadgeColor.CRITICAL.textColorRes())
        } else {
            binding.ticketCounter.visibility = View.INVISIBLE
        }
    }
}
