/*
 * Shared retry timer of the socket controllers: the handler that runs delayed retries and the
 * retries still pending, keyed by the controller that scheduled them.
 */
package app.dispatch2

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap

class ReconnectScheduler(
    val handler: Handler = Handler(Looper.getMainLooper()),
    val pending: ConcurrentHashMap<Any, Runnable> = ConcurrentHashMap()
)
