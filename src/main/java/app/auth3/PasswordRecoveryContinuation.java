/*
 * Resumes a suspended confirmEmailBindingSilently call on the AuthRequestFlow in owner. It stores
 * the delivered value, then re-enters that method with null arguments and itself.
 */
package app.auth3;

import app.auth3.AuthRequestFlow;
import auth.PendingSession;
import coroutines.InterceptedContinuation;

public final class PasswordRecoveryContinuation extends InterceptedContinuation {
    /**
     * flow and the mutable service field carry state across the suspension and are not assigned in
     * this class.
     */
    public PendingSession flow;
    public AuthRequestFlow service;
    public Object result;
    public int label;
    public final AuthRequestFlow owner;

    public PasswordRecoveryContinuation(AuthRequestFlow screenController, InterceptedContinuation interceptedContinuation) {
        super(interceptedContinuation);
        this.owner = screenController;
    }

    @Override
    public final Object resume(Object input) {
        this.result = input;
        // Flag the call as resumed before re-entering it.
        this.label = Integer.MIN_VALUE | this.label;
        return this.owner.confirmEmailBindingSilently(null, null, this);
    }
}
