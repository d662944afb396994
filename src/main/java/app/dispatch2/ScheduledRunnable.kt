/*
 * A retry posted on the ReconnectScheduler's handler: when it runs it leaves the pending list
 * (only if it is still the retry stored for its controller) and then runs its action. The kind
 * is the delay class the controller gives it; every kind runs the same way.
 */
package app.dispatch2

class ScheduledRunnable(
    val scheduler: ReconnectScheduler,
    val key: Any,
    val action: () -> Any?,
    val kind: Int
) : Runnable {
    override fun run() {
        scheduler.pending.remove(key, this)
        action()
    }
}
