/*
 * Row holder for one support ticket that attaches a ClickDispatcher, given this holder, to
 * binding.secondary at construction. ticket must be assigned before it is read, or lateinit
 * throws.
 */
package app.chat

import androidx.recyclerview.widget.RecyclerView
import app.handler.adapter.MultiTargetHandler
import app.support.model.SupportTicketItem
import app.ui.clicks.ClickDispatcher
import binding.TicketBinding

/**
 * ViewHolder для элемента списка тикетов
 */
class TicketViewHolder(
    val binding: TicketBinding,
    val ticketClickListener: MultiTargetHandler
) : RecyclerView.ViewHolder(binding.root) {
    lateinit var ticket: SupportTicketItem

    init {
        binding.ticketLayout.setOnClickListener(ClickDispatcher(4, this))
    }

}
