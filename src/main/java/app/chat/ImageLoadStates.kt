package app.chat

/**
 * The outcome of the last image load for each url: BubbleBindTask records it, and
 * MessageBubbleViewHolder reads it when it builds a bubble (no key means no outcome yet).
 */
object ImageLoadStates {
    val results: MutableMap<String, Boolean> = HashMap()
}
