/*
 * Resumes the static AuthFlows.awaitObservable call. It stores the delivered value, marks label,
 * and re-enters awaitObservable with a null argument and itself.
 */
package app.auth3;

import coroutines.InterceptedContinuation;
import coroutines.core.ContinuationHandle;

public final class AccountDeleteContinuation extends InterceptedContinuation {
    public Object result;
    public int label;

    public AccountDeleteContinuation(ContinuationHandle continuation) {
        super(continuation);
    }

    @Override
    public final Object resume(Object input) {
        this.result = input;
        // Flag the call as resumed before re-entering it.
        this.label = Integer.MIN_VALUE | this.label;
        return AuthFlows.awaitObservable(null, this);
    }
}
