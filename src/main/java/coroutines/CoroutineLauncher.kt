/*
 * Coroutine entry points for callers written against the builders' Java forms: launch with
 * optional context and start (null takes the builder's default, as the default mask says),
 * runBlocking, and the job and scope that a long-lived client runs in.
 */
package coroutines

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

object CoroutineLauncher {
    @JvmStatic
    fun launch(
        scope: CoroutineScope,
        context: CoroutineContext?,
        start: CoroutineStart?,
        block: Function2<CoroutineScope, kotlin.coroutines.Continuation<Unit>, Any?>,
        @Suppress("UNUSED_PARAMETER") defaultMask: Int,
    ): Job {
        @Suppress("UNCHECKED_CAST")
        return scope.launch(context ?: EmptyCoroutineContext, start ?: CoroutineStart.DEFAULT, block as suspend CoroutineScope.() -> Unit)
    }

    @JvmStatic
    fun launchBlocking(context: CoroutineContext, block: Function2<CoroutineScope, kotlin.coroutines.Continuation<Any?>, Any?>): Any? {
        @Suppress("UNCHECKED_CAST")
        return runBlocking(context, block as suspend CoroutineScope.() -> Any?)
    }

    @JvmStatic
    fun createJob(): Job = Job()

    @JvmStatic
    fun createScope(context: CoroutineContext): CoroutineScope = CoroutineScope(context)
}
