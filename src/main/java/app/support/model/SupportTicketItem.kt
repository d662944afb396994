/*
 * Summary row of a support ticket: its title, status, creation time and unread count.
 */
package app.support.model

data class SupportTicketItem(
    val id: String,
    val title: String,
    val status: ActivityCallbacks,
    val createdAtMillis: Long,
    val unreadCount: Int,
)
