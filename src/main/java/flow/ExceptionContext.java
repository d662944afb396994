/*
 * Pairs a delegate coroutine context with a Throwable. Callers read the Throwable only through the
 * exception field, because get and fold answer from the delegate alone.
 */
package flow;

import coroutine.ContextKey;
import coroutine.ContinuationInterceptor2;
import coroutine.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * Context that remembers an exception and hands every operation to its delegate.
 */
public final class ExceptionContext implements CoroutineContext {
    public final CoroutineContext delegate;

    public final Throwable exception;

    @Override
    public final Object fold(Object initial, Function2 operation) {
        return this.delegate.fold(initial, operation);
    }

    @Override
    public final ContinuationInterceptor2 get(ContextKey key) {
        return this.delegate.get(key);
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        // plus and minusKey return the delegate's result, so any context derived this way no
        // longer carries the exception.
        return this.delegate.plus(context);
    }

    @Override
    public final CoroutineContext minusKey(ContextKey key) {
        return this.delegate.minusKey(key);
    }

    public ExceptionContext(Throwable exception, CoroutineContext delegate) {
        this.delegate = delegate;
        this.exception = exception;
    }
}
