/*
 * Resumes a suspended fetchArchiveRange call on a AuthRequestFlow. It stores the delivered value,
 * tags label, and re-enters fetchArchiveRange with null arguments and itself as continuation.
 */
package app.auth3;

import app.auth3.AuthRequestFlow;
import coroutines.InterceptedContinuation;

public final class OneTimeCodeContinuation extends InterceptedContinuation {
    /**
     * Holds an AuthFlow across the suspension; nothing in this class sets it.
     */
    public AuthFlow flow;
    public Object result;
    public int label;
    public final AuthRequestFlow service;

    public OneTimeCodeContinuation(AuthRequestFlow screenController, InterceptedContinuation interceptedContinuation) {
        super(interceptedContinuation);
        this.service = screenController;
    }

    @Override
    public final Object resume(Object input) {
        this.result = input;
        // Flag the call as resumed before re-entering it.
        this.label = Integer.MIN_VALUE | this.label;
        return this.service.fetchArchiveRange(null, null, this);
    }
}
