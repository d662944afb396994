/*
 * One reaction under a chat message, shown as a ReactionBadgeView: the emoji, how many people
 * reacted with it, and whether the current user is one of them.
 */
package app.chat.message

data class ReactionState(
    val emoji: String,
    val count: Int,
    val isChecked: Boolean,
)
