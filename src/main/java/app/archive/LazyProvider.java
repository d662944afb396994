/*
 * Holds a DefaultProvider built with 19 as its xg.a_2 provider, set once at construction.
 */
package app.archive;

import app.session.DefaultProvider;

public final class LazyProvider {
    public final xg.a_2 provider;

    public LazyProvider() {
        DefaultProvider defaultProvider = new DefaultProvider(19);
        this.provider = defaultProvider;
    }
}
