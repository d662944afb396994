/*
 * Scoped coroutine whose cancellation check treats ChildCancelledException as already handled and
 * passes every other cause to cancelWith, returning its answer.
 */
package flow;

import coroutine.Continuation;
import coroutine.CoroutineContext;
import scoped.ScopedCoroutine;

public final class CancelAwareCollector extends ScopedCoroutine {
    @Override
    public final boolean canHandle(Throwable cause) {
        if (cause instanceof ChildCancelledException) {
            return true;
        }
        return this.cancelWith(cause);
    }

    public CancelAwareCollector(Continuation uCont, CoroutineContext context) {
        super(uCont, context);
    }
}
