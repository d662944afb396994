/*
 * Keeps an id, a CacheEntry and a lock across suspension of SnapshotCache.loadOrFetch. Resuming
 * records the result, sets label's sign bit and calls loadOrFetch again with a null id.
 */
package app.cache;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ConfigContinuation extends ContinuationImpl {

    public String id;

    public RequestState entry;

    public kotlinx.coroutines.sync.Mutex lock;

    public Object result;

    public int label;

    public final SnapshotCache cache;

    public ConfigContinuation(SnapshotCache cache, ContinuationImpl completion) {
        super(completion);
        this.cache = cache;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.cache.loadOrFetch(null, this);
    }
}
