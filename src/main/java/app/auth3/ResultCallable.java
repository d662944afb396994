/*
 * Adapts a Producer to Callable. Each call invokes the producer afresh and casts its result to
 * EventStream for kind 0, or to RequestSingle otherwise.
 */
package app.auth3;

import java.util.concurrent.Callable;

import app.callbacks.Producer;
import reactive.EventStream;
import reactive.RequestSingle;

public final class ResultCallable implements Callable {
    public final int kind;
    public final Producer factory;

    public ResultCallable(int mode, Producer producer) {
        this.kind = mode;
        this.factory = producer;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                // A result of the other type fails here with ClassCastException.
                return (EventStream) this.factory.invoke();
            default:
                return (RequestSingle) this.factory.invoke();
        }
    }
}
