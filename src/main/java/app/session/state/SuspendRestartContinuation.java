/*
 * Resumption state for SessionAuthenticator.wipePendingSessions: it keeps the last result, a step
 * label and a SessionDatabase slot. On resume it records the result, marks the label as a
 * resumption and re-enters that method with itself as the continuation, so the method's result
 * becomes the result of invokeSuspend.
 */
package app.session.state;

import coroutines.InterceptedContinuation;

import org.cyberix.android.core.auth.session.db.SessionDatabase;

public final class SuspendRestartContinuation extends InterceptedContinuation {
    public Object result;
    public int label;
    public final SessionAuthenticator owner;
    public SessionDatabase sessionDatabase;

    public SuspendRestartContinuation(SessionAuthenticator owner, InterceptedContinuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sign bit marks the call as a resumption of the suspended function.
        this.label |= Integer.MIN_VALUE;
        return this.owner.wipePendingSessions(null, this);
    }
}
