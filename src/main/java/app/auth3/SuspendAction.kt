/*
 * Exposes a plain () -> Any action as a suspend function by passing it to AwaitRequest.
 */
package app.auth3

class SuspendAction(private val wrapped: () -> Any, private val kind: Int) : suspend () -> Any
{
    override suspend fun invoke(): Any = AwaitRequest(wrapped)
}
