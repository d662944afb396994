/*
 * Resumes a suspended resolvePassword call on a StateHolder. It saves the delivered value in
 * result, sets the top bit of label, and calls resolvePassword again with two null arguments and
 * itself.
 */
package app.auth3;

import app.state.StateHolder;
import coroutines.InterceptedContinuation;

public final class RecoveryContinuation extends InterceptedContinuation {
    public Object result;
    public int label;
    public final StateHolder service;

    public RecoveryContinuation(StateHolder stateHolder, InterceptedContinuation interceptedContinuation) {
        super(interceptedContinuation);
        this.service = stateHolder;
    }

    @Override
    public final Object resume(Object input) {
        this.result = input;
        // Flag the call as resumed before re-entering it.
        this.label = Integer.MIN_VALUE | this.label;
        return this.service.resolvePassword(null, null, this);
    }
}
