/*
 * Holds the state of a suspended SnapshotCache.readCached call: a device, a lock and two counters.
 * It re-enters readCached with null arguments after recording the result and flagging label's sign
 * bit.
 */
package app.cache;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SessionContinuation extends ContinuationImpl {

    public DeviceDto device;

    public kotlinx.coroutines.sync.Mutex lock;

    public int count;

    public int index;

    public Object result;

    public int label;

    public final SnapshotCache cache;

    public SessionContinuation(SnapshotCache cache, ContinuationImpl completion) {
        super(completion);
        this.cache = cache;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.cache.readCached(null, null, this);
    }
}
