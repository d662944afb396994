/*
 * Exposes three shared Lazy values, each created through LazyUtils.lazy from a LazyProvider with
 * its own number; the class is abstract and holds only these statics.
 */
package app.auth2;

import app.session.LazyProvider;
import kotlin.Lazy;
import utils.LazyUtils;

public abstract class TunnelLazyHolder {
    public static final Lazy cachedValueOne = LazyUtils.lazy(new LazyProvider(23));
    public static final Lazy cachedValueTwo = LazyUtils.lazy(new LazyProvider(24));
    public static final Lazy cachedValueThree = LazyUtils.lazy(new LazyProvider(25));
}
