/*
 * Resumes a suspended confirmEmailBindingSilently call on the ScreenController in owner. It stores
 * the delivered value, then re-enters that method with null arguments and itself.
 */
package app.auth3;

import app.camera3.ScreenController;
import auth.PendingSession;
import coroutines.InterceptedContinuation;

public final class PasswordRecoveryContinuation extends InterceptedContinuation {
    /**
     * flow and the mutable service field carry state across the suspension and are not assigned in
     * this class.
     */
    public PendingSession flow;
    public ScreenController service;
    public Object result;
    public int label;
    public final ScreenController owner;

    public PasswordRecoveryContinuation(ScreenController screenController, InterceptedContinuation interceptedContinuation) {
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
