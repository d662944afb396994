/*
 * Continuation that resumes a wrapped continuation but reports its own coroutine context. It
 * exposes the wrapped continuation as the caller frame when that continuation is a
 * CoroutineStackFrame, and null otherwise, so a walk over stack frames can continue past the
 * wrapper.
 */
package flow;

import coroutine.Continuation;
import coroutine.CoroutineContext;
import coroutines.CoroutineStackFrame;

public final class ContinuationWrapper implements Continuation, CoroutineStackFrame {
    public final Continuation continuation;
    public final CoroutineContext context;

    @Override
    public final CoroutineStackFrame getCallerFrame() {
        if (continuation instanceof CoroutineStackFrame) {
            return (CoroutineStackFrame) continuation;
        }
        return null;
    }

    @Override
    public final CoroutineContext getContext() {
        return context;
    }

    @Override
    public final void resumeWith(Object o) {
        continuation.resumeWith(o);
    }

    public ContinuationWrapper(Continuation continuation, CoroutineContext context) {
        this.continuation = continuation;
        this.context = context;
    }
}
