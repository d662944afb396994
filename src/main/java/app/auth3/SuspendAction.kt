/*
 * Exposes a plain () -> Any action as a suspend function by passing it to AuthFlows.awaitRequest.
 */
package app.auth3

class SuspendAction(private val wrapped: () -> Any, private val kind: Int) : suspend () -> Any
{
    override suspend fun invoke(): Any = AuthFlows.awaitRequest(wrapped)!!
}
