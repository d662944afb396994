/*
 * Resumption state for a FlowStep.resume call that keeps a target and an index across suspension.
 * invokeSuspend stores the result, sets label's sign bit and re-enters resume.
 */
package app.cache;

import app.session3.FlowStep;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StatusContinuation extends ContinuationImpl {

    public Object result;

    public int label;

    public kotlinx.coroutines.flow.FlowCollector target;

    public int index;

    public final FlowStep step;

    public StatusContinuation(FlowStep step, Continuation completion) {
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
