/*
 * Row holder for one support ticket; a tap on binding.ticketLayout hands the shown ticket to
 * ticketClickListener. ticket must be assigned before it is read, or lateinit
 * throws.
 */
package app.chat

import androidx.recyclerview.widget.RecyclerView
import app.support.model.SupportTicketItem
import binding.TicketBinding

/**
 * ViewHolder для элемента списка тикетов
 */
class TicketViewHolder(
    val binding: TicketBinding,
    val ticketClickListener: (SupportTicketItem) -> Unit
) : RecyclerView.ViewHolder(binding.root) {
    lateinit var ticket: SupportTicketItem

    init {
        binding.ticketLayout.setOnClickListener { ticketClickListener(ticket) }
    }

}
