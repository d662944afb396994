/*
 * Target screen id plus arguments; args defaults to an empty map.
 */
package push.commands

data class PushRoute(
    val screenId: String,
    val args: Map<*, *> = emptyMap<Any?, Any?>(),
)
