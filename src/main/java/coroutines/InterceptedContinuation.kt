/*
 * Keeps a coroutine context beside its completion. releaseIntercepted() hands an intercepted
 * continuation other than itself back to the context's interceptor, then resets the intercepted
 * field.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

internal abstract class InterceptedContinuation : kotlin.coroutines.jvm.internal.BaseContinuationImpl {

    constructor(
        completion       : Continuation<Any?>?,
        context          : CoroutineContext?
    ) : super(completion) {
        this.contextValue = context
    }

    /**
     * Takes the completion's context, so a null completion leaves contextValue null, and reading
     * context then throws.
     */
    constructor(
        completion: Continuation<Any?>?
    ) : this(
        completion = completion,
        context    = completion?.context
    )

    private val contextValue : CoroutineContext?

    override val context get() = contextValue!!

    @Transient
    private var intercepted = null as Continuation<Any?>?

    override fun releaseIntercepted() {
        val interceptor = intercepted

        if (interceptor != null && interceptor !== this) {

            val element = context[ContinuationInterceptor.Key]!!

            val dispatcher        = element as ContinuationInterceptor

            // The dispatcher waits out a claimed continuation and detaches it from its job
            dispatcher.releaseInterceptedContinuation(interceptor)
        }

        intercepted = kotlin.coroutines.jvm.internal.CompletedContinuation
    }
}
