/*
 * Exposes three shared Lazy values, each created through LazyUtils.lazy from a LazyProvider with
 * its own number; the class is abstract and holds only these statics.
 */
package app.auth2;

import app.session.LazyProvider;
import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class TunnelLazyHolder {
    public static final Lazy cachedValueOne = LazyKt.lazy(new LazyProvider(23));
    public static final Lazy cachedValueTwo = LazyKt.lazy(new LazyProvider(24));
    public static final Lazy cachedValueThree = LazyKt.lazy(new LazyProvider(25));
}
