/*
 * Immutable value pairing an attachment's id with its display name, compared by value.
 */
package app.support.model

data class ChatAttachment(
    val id: String,
    val name: String,
)
