/*
 * Continuation singleton with an empty context that drops whatever it is resumed with, so no
 * result or exception is ever delivered through it.
 */
package flow;

import coroutine.Continuation;
import coroutine.CoroutineContext;
import coroutine.EmptyContext;

public final class EmptyContinuation implements Continuation {
    @Override
    public final CoroutineContext getContext() {
        return EmptyContext.INSTANCE;
    }

    @Override
    public final void resumeWith(Object result) {
    }

    public static final EmptyContinuation INSTANCE = new EmptyContinuation();
}
