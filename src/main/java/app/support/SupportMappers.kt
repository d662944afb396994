/*
 * Turns the server's support entities into the models the support centre lists show: a ticket
 * into a SupportTicketItem row, a chat message into a SupportChatMessage (its first attachment
 * only, as ChatMessage exposes no other). The ticket status model is ETicketStatus itself.
 */
package app.support

import app.support.model.ChatAttachment
import app.support.model.SupportChatMessage
import app.support.model.SupportTicketItem
import org.cyberix.android.iotapi.entity.support.ChatMessage
import org.cyberix.android.iotapi.entity.support.ETicketStatus
import org.cyberix.android.iotapi.entity.support.SupportTicket

object SupportMappers {

    @JvmStatic
    fun toTicketModel(ticket: SupportTicket): SupportTicketItem = SupportTicketItem(
        id = ticket.getId(),
        title = ticket.getTitle(),
        status = toTicketStatusModel(ticket.getStatus()),
        createdAtMillis = ticket.getCreationTimeMillis(),
        unreadCount = ticket.getUnreadCounter(),
    )

    @JvmStatic
    fun toChatMessageModel(message: ChatMessage): SupportChatMessage = SupportChatMessage(
        id = message.getId(),
        creationTimeMillis = message.getCreationTimeMillis(),
        content = message.getContent(),
        authorName = message.getAuthorName(),
        attachment = message.getFirstAttachment()?.let { ChatAttachment(it.getId(), it.getName()) },
    )

    /** A missing status reads as UNKNOWN. */
    @JvmStatic
    fun toTicketStatusModel(status: ETicketStatus?): ETicketStatus = status ?: ETicketStatus.UNKNOWN
}
