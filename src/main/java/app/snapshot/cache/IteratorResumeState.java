/*
 * Saved state for a suspended SnapshotCache.evictOverLimit call. Across each suspension its fields
 * keep the loop's iterator, the current SnapshotEntry, a long value, the step number and the
 * resumed result.
 */
package app.snapshot.cache;

import coroutines.InterceptedContinuation;
import java.util.Iterator;

public final class IteratorResumeState extends InterceptedContinuation {
    public long J$0;
    public Iterator L$0;
    public SnapshotEntry L$1;
    public int label;
    public Object result;

    public final SnapshotCache delegate;

    public IteratorResumeState(SnapshotCache snapshotCache, InterceptedContinuation continuation) {
        super(continuation);
        this.delegate = snapshotCache;
    }

    // Stores the resumed value and re-enters the suspended call.
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // ORing in Integer.MIN_VALUE sets only the sign bit. The step number in the lower bits is
        // kept while the state is flagged before re-entry.
        this.label |= Integer.MIN_VALUE;
        return this.delegate.evictOverLimit(this);
    }
}
