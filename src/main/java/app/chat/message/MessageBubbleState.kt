/*
 * Immutable data for one chat bubble: only id, kind, sender flag and footer are required, missing
 * content stays null, and reactions default to an empty list.
 */
package app.chat.message

data class MessageBubbleState(
    val id: Long,
    val chatType: ConversationKind,
    val isMy: Boolean,
    val text: String? = null,
    val header: NotificationHeaderState? = null,
    val avatar: AvatarState? = null,
    val footer: MessageFooterUi,
    val media: List<MediaMessageState>? = null,
    val files: List<FileUiState>? = null,
    val poll: PollUiState? = null,
    val reactions: List<ReactionState> = listOf(),
    val isError: Boolean = false
) {
    /** The sender flag and the footer under the names the bubble view reads them by */
    val isMyMessage: Boolean get() = isMy
    val info: MessageFooterUi get() = footer
}
