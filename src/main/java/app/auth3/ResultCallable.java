/*
 * Adapts a producer function to Callable. Each call invokes it afresh and casts its result to
 * an Observable for kind 0, or to a Single otherwise.
 */
package app.auth3;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.Single;
import kotlin.jvm.functions.Function0;

public final class ResultCallable implements Callable {
    public final int kind;
    public final Function0 factory;

    public ResultCallable(int mode, Function0 producer) {
        this.kind = mode;
        this.factory = producer;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                // A result of the other type fails here with ClassCastException.
                return (Observable) this.factory.invoke();
            default:
                return (Single) this.factory.invoke();
        }
    }
}
