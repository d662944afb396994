/*
 * Resumes a suspended confirmRegistration call on a StateHolder. It stores the delivered value and
 * re-enters that method with null arguments, false, and itself.
 */
package app.auth3;

import app.state.StateHolder;
import coroutines.InterceptedContinuation;

public final class EmailSignInContinuation extends InterceptedContinuation {
    /**
     * address and useOtp keep call state across the suspension and are not set in this class.
     */
    public String address;
    public boolean useOtp;
    public Object result;
    public int label;
    public final StateHolder service;

    public EmailSignInContinuation(StateHolder stateHolder, InterceptedContinuation interceptedContinuation) {
        super(interceptedContinuation);
        this.service = stateHolder;
    }

    @Override
    public final Object resume(Object input) {
        this.result = input;
        // Flag the call as resumed before re-entering it.
        this.label = Integer.MIN_VALUE | this.label;
        return this.service.confirmRegistration(null, null, false, null, this);
    }
}
