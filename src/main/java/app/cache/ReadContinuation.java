/*
 * Resumption state for FlowStep.resume: it stores the delivered result, flags label with its sign
 * bit and calls resume again with a null first argument.
 */
package app.cache;

import app.session3.FlowStep;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReadContinuation extends ContinuationImpl {

    public Object result;

    public int label;

    public final FlowStep step;

    public ReadContinuation(FlowStep step, Continuation completion) {
        super(completion);
        this.step = step;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.step.resume(null, this);
    }
}
