/*
 * Resumes the static AuthFlows.awaitRequest call. It stores the delivered value, sets the top bit
 * of label, and re-enters awaitRequest with a null argument and itself.
 */
package app.auth3;

import coroutines.InterceptedContinuation;
import coroutines.core.ContinuationHandle;

public final class ExternalSignInContinuation extends InterceptedContinuation {
    public Object result;
    public int label;

    public ExternalSignInContinuation(ContinuationHandle continuation) {
        super(continuation);
    }

    @Override
    public final Object resume(Object input) {
        this.result = input;
        // Flag the call as resumed before re-entering it.
        this.label = Integer.MIN_VALUE | this.label;
        return AuthFlows.awaitRequest(null, this);
    }
}
