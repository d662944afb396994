/*
 * Resumes the static AuthFlows.runCatchingSuspend call and wraps its outcome in ResultUtils.
 */
package app.auth3;

import app.common.exception.ResultUtils;
import coroutines.InterceptedContinuation;
import coroutines.core.ContinuationHandle;
import coroutines.state.CoroutineState;

public final class LoginContinuation extends InterceptedContinuation {
    public Object result;
    public int label;

    public LoginContinuation(ContinuationHandle continuation) {
        super(continuation);
    }

    @Override
    public final Object resume(Object input) {
        this.result = input;
        // Flag the call as resumed before re-entering it.
        this.label = Integer.MIN_VALUE | this.label;
        Object result_userLogin = AuthFlows.runCatchingSuspend(null, this);
        // COROUTINE_SUSPENDED is compared by identity and returned bare, so the caller still sees
        // a suspension. Any other value is wrapped in a new ResultUtils.
        return result_userLogin == CoroutineState.COROUTINE_SUSPENDED ? result_userLogin : new ResultUtils(result_userLogin);
    }
}
