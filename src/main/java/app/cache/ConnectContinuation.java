/*
 * Holds the state of a suspended SnapshotCache.updateVersion call in its fields, so the call can
 * continue when resumed.
 */
package app.cache;

import api.connection.Route;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;

public final class ConnectContinuation extends ContinuationImpl {

    public String id;

    public Route route;

    public Function1 action;

    public Object value;

    public kotlinx.coroutines.sync.Mutex lock;

    public int count;

    public int index;

    public Object result;

    public int label;

    public final SnapshotCache cache;

    public ConnectContinuation(SnapshotCache cache, ContinuationImpl completion) {
        super(completion);
        this.cache = cache;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label marks the call as a resumption, and updateVersion is then
        // re-entered with null arguments and this object as its continuation.
        this.label |= Integer.MIN_VALUE;
        return this.cache.updateVersion(null, null, null, this);
    }
}
