/*
 * Resumption object for EventHandler.getDevice. On resume it stores the value, sets the top bit of
 * state, and calls getDevice again with itself as the continuation.
 */
package app.device.flow;

import app.eventing.EventHandler;
import coroutines.InterceptedContinuation;

public final class SuspendContinuation extends InterceptedContinuation {

    public final EventHandler sink;

    public int state;

    public Object result;

    public SuspendContinuation(EventHandler eventHandler, InterceptedContinuation interceptedContinuation) {
        super(interceptedContinuation);
        this.sink = eventHandler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR with Integer.MIN_VALUE sets only the sign bit and leaves the lower bits of state
        // unchanged, so the re-entered call can tell that it is resuming.
        this.state |= Integer.MIN_VALUE;
        return this.sink.getDevice(null, null, this);
    }
}
