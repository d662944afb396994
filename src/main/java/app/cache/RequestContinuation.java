/*
 * Resumption state for the static SnapshotCache.refreshEntry, holding an id, a value, the current
 * value and a lock. invokeSuspend stores the result, sets label's sign bit and re-enters
 * refreshEntry with the cache and a null argument.
 */
package app.cache;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RequestContinuation extends ContinuationImpl {

    public String id;

    public Object value;

    public Object current;

    public kotlinx.coroutines.sync.Mutex lock;

    public Object result;

    public int label;

    public final SnapshotCache cache;

    public RequestContinuation(SnapshotCache cache, ContinuationImpl completion) {
        super(completion);
        this.cache = cache;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return SnapshotCache.refreshEntry(this.cache, null, this);
    }
}
