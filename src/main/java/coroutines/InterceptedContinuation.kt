/*
 * Keeps a coroutine context beside its completion. k() releases an intercepted continuation other
 * than itself: it waits out a sentinel state, calls q() on a matching state, then resets the
 * intercepted field.
 */
package coroutines

import ng.e_2
import ng.f_2
import ng.j_2

internal abstract class InterceptedContinuation : pg.a_2 {

    constructor(
        completion       : e_2<Any?>?,
        context          : j_2?
    ) : super(completion) {
        this.contextValue = context
    }

    /**
     * Takes the completion's context, so a null completion leaves contextValue null, and reading
     * context then throws.
     */
    constructor(
        completion: e_2<Any?>?
    ) : this(
        completion = completion,
        context    = completion?.context
    )

    private val contextValue : j_2?

    override val context get() = contextValue!!

    @Transient
    private var intercepted = null as e_2<Any?>?

    override fun k() {
        val interceptor = intercepted

        if (interceptor != null && interceptor !== this) {

            val element = context.o(f_2.a)!!

            val dispatcher        = element as ng.g_2

            val continuation      = interceptor as nh.g_2

            val updater           = nh.g_2.h

            // Spin while the continuation is still claimed
            while (updater.get(continuation) === nh.b_2.c) {}

            (updater.get(continuation) as? ih.j_2)?.q()
        }

        intercepted = pg.b_2.a
    }
}
