/*
 * Implements a two-argument function object that builds a SemaphoreSegment from a Long id and an
 * optional previous segment, always passing 0 as the third constructor argument.
 */
package semaphore

import kotlin.jvm.internal.FunctionReferenceImpl

object CreateSegmentAlt:
    FunctionReferenceImpl(
        2,
        SemaphoreKt::class.java, "createSegment",
        "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)" +
            "Lkotlinx/coroutines/sync/SemaphoreSegment;",
        1
    ),
    Function2<Long, SemaphoreSegment?, SemaphoreSegment> {
    override fun invoke(id: Long, prev: SemaphoreSegment?): SemaphoreSegment =
        SemaphoreSegment(id, prev, 0)
}
