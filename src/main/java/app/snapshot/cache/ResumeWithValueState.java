/*
 * Saved state for a suspended SnapshotCache.read call. It holds only a step number and the resumed
 * result, and it carries no locals between steps.
 */
package app.snapshot.cache;

import coroutines.InterceptedContinuation;

public final class ResumeWithValueState extends InterceptedContinuation {
    public int label;
    public Object result;

    public final SnapshotCache delegate;

    public ResumeWithValueState(SnapshotCache snapshotCache, InterceptedContinuation continuation) {
        super(continuation);
        this.delegate = snapshotCache;
    }

    // Stores the resumed value and re-enters the suspended call.
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit flags the state while leaving the lower step bits unchanged.
        this.label |= Integer.MIN_VALUE;
        return this.delegate.read(null, this);
    }
}
