/*
 * Holds the ticket id and user login needed to open a support chat.
 */
package app.support

data class NavigateToChat(
    val ticketId: String,
    val username: String
) : ReportCallback
