/*
 * Resumes a suspended confirmEmailBinding call on the AuthRequestFlow held in owner. After
 * storing the delivered value, it re-enters that method with null arguments and itself.
 */
package app.auth3;

import app.auth3.AuthRequestFlow;
import auth.PendingSession;
import coroutines.InterceptedContinuation;

public final class AccountCreateContinuation extends InterceptedContinuation {
    /**
     * flow and service hold state across the suspension. service is separate from the final owner
     * field and is not set here.
     */
    public PendingSession flow;
    public AuthRequestFlow service;
    public Object result;
    public int label;
    public final AuthRequestFlow owner;

    public AccountCreateContinuation(AuthRequestFlow screenController, InterceptedContinuation interceptedContinuation) {
        super(interceptedContinuation);
        this.owner = screenController;
    }

    @Override
    public final Object resume(Object input) {
        this.result = input;
        // Flag the call as resumed before re-entering it.
        this.label = Integer.MIN_VALUE | this.label;
        return this.owner.confirmEmailBinding(null, null, this);
    }
}
