/*
 * Flow operator that keeps a SnapshotLoader transform together with the upstream flow, channel
 * context, capacity and overflow policy. Collecting it builds an AlertIconListener from this
 * operator and the collector and runs it in a new scope through CoroutineLauncher.runInScope.
 * copyWith rebuilds the operator with the same transform and upstream.
 */
package flow;

import channels.BufferOverflow;
import kotlin.Unit;
import coroutine.Continuation;
import coroutine.CoroutineContext;
import flowapi.Flow;
import flowapi.SuspendFunction;
import intrinsics.CoroutineState;
import app.cache.SnapshotLoader;
import launch.CoroutineLauncher;

public final class TransformFlow extends ActivityCallbacks {
    public final SnapshotLoader transform;

    @Override
    public final AlertState copyWith(CoroutineContext context, int capacity, BufferOverflow onBufferOverflow) {
        return new TransformFlow(this.transform, super.upstream, context, capacity, onBufferOverflow);
    }

    public TransformFlow(SnapshotLoader transform, Flow flow, CoroutineContext context, int capacity, BufferOverflow onBufferOverflow) {
        super(flow, context, capacity, onBufferOverflow);
        this.transform = transform;
    }

    @Override
    public final Object collectTo(SuspendFunction collector, Continuation $completion) {
        Object object = CoroutineLauncher.runInScope(new AlertIconListener(this, collector, null), $completion);
        // If the scope suspends, that marker goes back to the caller, and a finished run yields
        // Unit.
        if (object == CoroutineState.COROUTINE_SUSPENDED) {
            return object;
        }
        return Unit.INSTANCE;
    }
}
