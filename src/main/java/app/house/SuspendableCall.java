/*
 * Continuation that resumes a suspended getHouses call on an EventHandler. It stores the resumed
 * value, then re-enters getHouses with itself as the continuation.
 */
package app.house;

import app.eventing.EventHandler;
import coroutines.InterceptedContinuation;

public final class SuspendableCall extends InterceptedContinuation {
    public Object result;
    public int label;
    public final EventHandler target;

    public SuspendableCall(EventHandler eventHandler, InterceptedContinuation interceptedContinuation) {
        super(interceptedContinuation);
        this.target = eventHandler;
    }

    @Override
    public final Object resume(Object input) {
        this.result = input;
        // Flag the call as resumed before re-entering it.
        this.label |= Integer.MIN_VALUE;
        return this.target.getHouses(null, this);
    }
}
