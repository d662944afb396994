/*
 * Holds one value that is set once at construction; the LazyProvider overload stores the provider
 * object itself, not anything it produces.
 */
package app.session.state;

import app.session.ContextIdFunction;
import app.session.LazyProvider;

public final class ValueHolder {
    public final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }

    public ValueHolder(LazyProvider lazyProvider) {
        int defaultId = ContextIdFunction.DEFAULT_ID;
        this.value = lazyProvider;
    }
}
