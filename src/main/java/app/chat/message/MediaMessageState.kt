/*
 * One image of a chat message as the bubble lays it out: its address and size in pixels.
 */
package app.chat.message

data class MediaMessageState(
    val url: String,
    val width: Int,
    val height: Int,
)
