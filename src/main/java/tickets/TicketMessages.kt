/*
 * Builds the support chat's ticket status rows: messages authored "ticket" whose content is the
 * status name (CREATED, FEEDBACK, IN_PROGRESS or a ticket status), shown as system lines.
 */
package tickets

import app.support.model.SupportChatMessage

object TicketMessages {
    @JvmStatic
    fun createTicketMessage(timeMillis: Long, status: String): SupportChatMessage =
        SupportChatMessage("ticket_${status}_$timeMillis", timeMillis, status, "ticket", null)
}
