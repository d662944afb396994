/*
 * A connection whose channel the selector thread (SelectorGuard) watches: the thread finds it as
 * the attachment of a ready key and hands it that key.
 */
package app.dispatch5

import java.nio.channels.SelectionKey

interface ProgressListener {
    fun receiveHello(key: SelectionKey)
}
