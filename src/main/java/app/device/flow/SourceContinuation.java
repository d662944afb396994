/*
 * Resumption object for DeviceSource.resolve. On resume it stores the value, sets the top bit of
 * state, and calls resolve again with null and itself as the continuation.
 */
package app.device.flow;

import app.repository.DeviceSource;
import coroutines.InterceptedContinuation;
import kotlin.coroutines.Continuation;

public final class SourceContinuation extends InterceptedContinuation {

    public final DeviceSource source;

    public int state;

    public Object result;

    public SourceContinuation(DeviceSource deviceSource, Continuation continuation) {
        super(continuation);
        this.source = deviceSource;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting Integer.MIN_VALUE leaves the lower bits of state intact, so the stored step
        // survives.
        this.state |= Integer.MIN_VALUE;
        return this.source.resolve(null, this);
    }
}
