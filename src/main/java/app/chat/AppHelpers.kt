package app.chat

/**
 * The image size first seen for each attachment url: MessageBubbleViewHolder stores what
 * PendingResults held on the url's first bind (null when nothing had loaded yet) and reuses it on
 * later binds of the same url.
 */
object AppHelpers {
    val sizes: MutableMap<String, Pair<Int, Int>?> = HashMap()
}
