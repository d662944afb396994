/*
 * Pairs a PushMessage with the PushRoute to open alongside showing it.
 */
package push.commands

data class ShowAndOpen(
    val message: PushMessage,
    val route: PushRoute,
)
