/*
 * Resumption object for DeviceFetcher.fetch. On resume it stores the value, sets the top bit of
 * state, and calls fetch again with itself as the continuation.
 */
package app.device.flow;

import coroutines.InterceptedContinuation;
import kotlin.coroutines.Continuation;

public final class DelegatingContinuation extends InterceptedContinuation {

    public final DeviceFetcher delegate;

    public int state;

    public Object result;

    public DelegatingContinuation(DeviceFetcher deviceFetcher, Continuation continuation) {
        super(continuation);
        this.delegate = deviceFetcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Only the sign bit is set; the lower bits of state keep whatever step number was stored
        // before.
        this.state |= Integer.MIN_VALUE;
        return this.delegate.fetch(null, null, this);
    }
}
