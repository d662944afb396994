/*
 * One reaction under a chat message, shown as a ReactionBadgeView.
 */
package app.chat.message

class ReactionState
