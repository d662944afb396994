/*
 * Resumption object for FragmentHolder.execute. It keeps the resumed value in result and the
 * resume position in label, and invokeSuspend re-enters execute with itself.
 */
package state.events;

import continuation.Continuation;
import coroutines.InterceptedContinuation;
import holder.FragmentHolder;

public final class SuspendContinuation extends InterceptedContinuation {
    public Object result;
    public int label;
    public final FragmentHolder holder;

    public SuspendContinuation(FragmentHolder fragmentHolder, Continuation continuation) {
        super(continuation);
        this.holder = fragmentHolder;
    }

    @Override // coroutines.InterceptedContinuation
    public final Object invokeSuspend(Object obj) {
        // result is set before re-entering, so the value is in place when execute runs.
        this.result = obj;
        // the sign bit marks this call as a resumption of the suspended function
        this.label |= Integer.MIN_VALUE;
        return this.holder.execute(null, this);
    }
}
