/*
 * Resumes a suspended requestOtpCode call on a StateHolder. It saves the delivered value in
 * result, sets the top bit of label, and calls requestOtpCode again with a null argument and
 * itself.
 */
package app.auth3;

import app.state.StateHolder;
import coroutines.InterceptedContinuation;

public final class SignOutContinuation extends InterceptedContinuation {
    public Object result;
    public int label;
    public final StateHolder service;

    public SignOutContinuation(StateHolder stateHolder, InterceptedContinuation interceptedContinuation) {
        super(interceptedContinuation);
        this.service = stateHolder;
    }

    @Override
    public final Object resume(Object input) {
        this.result = input;
        // Flag the call as resumed before re-entering it.
        this.label = Integer.MIN_VALUE | this.label;
        return this.service.requestOtpCode(null, this);
    }
}
