/*
 * Resumes a suspended signInWithPassword call on a StateHolder. It stores the delivered value and
 * re-enters signInWithPassword with four null arguments and itself.
 */
package app.auth3;

import app.state.StateHolder;
import coroutines.InterceptedContinuation;

public final class ExternalAuthContinuation extends InterceptedContinuation {
    /**
     * address and flow hold call state across the suspension; this class never assigns them.
     */
    public String address;
    public AuthFlow flow;
    public Object result;
    public int label;
    public final StateHolder service;

    public ExternalAuthContinuation(StateHolder stateHolder, InterceptedContinuation interceptedContinuation) {
        super(interceptedContinuation);
        this.service = stateHolder;
    }

    @Override
    public final Object resume(Object input) {
        this.result = input;
        // Flag the call as resumed before re-entering it.
        this.label = Integer.MIN_VALUE | this.label;
        return this.service.signInWithPassword(null, null, null, null, this);
    }
}
