/*
 * Suspension state for AnimatorEndListener.emit: when resumed, it stores the result and calls emit
 * again with itself as the continuation.
 */
package flow;

import coroutine.Continuation;
import coroutines.InterceptedContinuation;

public final class OperatorContinuation extends InterceptedContinuation {
    public int label;

    public final AnimatorEndListener operator;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The high bit of label is set, and the lower bits keep whatever emit stored.
        this.label = this.label | Integer.MIN_VALUE;

        return this.operator.emit(null, this);
    }

    public Object result;

    public AnimatorEndListener flow;

    public Object savedResult;

    public OperatorContinuation(AnimatorEndListener operator, Continuation $completion) {
        super($completion);
        this.operator = operator;
    }
}
