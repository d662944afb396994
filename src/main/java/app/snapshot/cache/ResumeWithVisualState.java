/*
 * Saved state for a suspended SnapshotCache.write call. Along with the step number and resumed
 * result, it keeps one SnapshotRecord so write can use it after resuming.
 */
package app.snapshot.cache;

import app.cache.SnapshotRecord;
import coroutines.InterceptedContinuation;

public final class ResumeWithVisualState extends InterceptedContinuation {
    public SnapshotRecord L$0;
    public int label;
    public Object result;

    public final SnapshotCache delegate;

    public ResumeWithVisualState(SnapshotCache snapshotCache, InterceptedContinuation continuation) {
        super(continuation);
        this.delegate = snapshotCache;
    }

    // Stores the resumed value and re-enters the suspended call.
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // ORing in Integer.MIN_VALUE flags the state before re-entry and leaves the step number in
        // the lower bits intact.
        this.label |= Integer.MIN_VALUE;
        return this.delegate.write(null, null, this);
    }
}
