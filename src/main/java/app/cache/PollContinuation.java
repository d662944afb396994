/*
 * Resumption state for SnapshotCache.readBucket. invokeSuspend records the result, sets label's
 * sign bit and re-enters readBucket with null arguments and this continuation.
 */
package app.cache;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PollContinuation extends ContinuationImpl {

    public Object result;

    public int label;

    public final SnapshotCache cache;

    public PollContinuation(SnapshotCache cache, ContinuationImpl completion) {
        super(completion);
        this.cache = cache;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.cache.readBucket(null, null, this);
    }
}
