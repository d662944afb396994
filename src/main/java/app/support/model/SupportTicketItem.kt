/*
 * Summary row of a support ticket: its title, status, creation time and unread count.
 */
package app.support.model

import org.cyberix.android.iotapi.entity.support.ETicketStatus

data class SupportTicketItem(
    val id: String,
    val title: String,
    val status: ETicketStatus,
    val createdAtMillis: Long,
    val unreadCount: Int,
)
