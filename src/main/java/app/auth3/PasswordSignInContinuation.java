/*
 * Resumes a suspended signInExternal call on a AuthRequestFlow. It saves the delivered value in
 * result, then calls signInExternal again with null arguments and itself; whatever that call
 * returns is returned unchanged.
 */
package app.auth3;

import app.auth3.AuthRequestFlow;
import coroutines.InterceptedContinuation;

public final class PasswordSignInContinuation extends InterceptedContinuation {
    public Object result;
    public int label;
    public final AuthRequestFlow service;

    public PasswordSignInContinuation(AuthRequestFlow screenController, InterceptedContinuation interceptedContinuation) {
        super(interceptedContinuation);
        this.service = screenController;
    }

    @Override
    public final Object resume(Object input) {
        this.result = input;
        // Flag the call as resumed before re-entering it.
        this.label = Integer.MIN_VALUE | this.label;
        return this.service.signInExternal(null, null, this);
    }
}
