/*
 * Push message fields; params defaults to the shared immutable Collections.EMPTY_MAP.
 */
package push.commands

import java.util.Collections

data class PushMessage(
    val type: String,
    val title: String,
    val body: String,
    val messageId: String,
    val params: Map<*, *> = Collections.EMPTY_MAP,
)
