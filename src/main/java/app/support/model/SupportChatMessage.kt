/*
 * One support chat message: its text, author, creation time and an optional attachment.
 */
package app.support.model

data class SupportChatMessage(
    val id: String,
    val creationTimeMillis: Long,
    val content: String,
    val authorName: String,
    val attachment: ChatAttachment?,
)
