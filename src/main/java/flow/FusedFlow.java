/*
 * Flow operator with no transformation of its own. Collecting it hands the collector straight to
 * the upstream flow, and copyWith builds the same kind of operator over the same upstream with a
 * new context, capacity and overflow policy.
 */
package flow;

import channels.BufferOverflow;
import kotlin.Unit;
import coroutine.Continuation;
import coroutine.CoroutineContext;
import flowapi.Flow;
import flowapi.SuspendFunction;
import intrinsics.CoroutineState;

public final class FusedFlow extends ActivityCallbacks {

    @Override
    public final AlertState copyWith(CoroutineContext context, int capacity, BufferOverflow onBufferOverflow) {
        return new FusedFlow(super.upstream, context, capacity, onBufferOverflow);
    }

    @Override
    public final Object collectTo(SuspendFunction collector, Continuation $completion) {
        Object object = this.upstream.collect(collector, $completion);
        // The suspended marker is passed back unchanged so the caller can resume later, and any
        // other completion is reported as Unit.
        if (object == CoroutineState.COROUTINE_SUSPENDED) {
            return object;
        }
        return Unit.INSTANCE;
    }

    public FusedFlow(Flow d, CoroutineContext context, int capacity, BufferOverflow onBufferOverflow) {
        super(d, context, capacity, onBufferOverflow);
    }
}
