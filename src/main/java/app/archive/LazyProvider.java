/*
 * Holds an app.session.LazyProvider built with 19 (the CameraCacheClient supplier) as its Function0
 * provider, set once at construction.
 */
package app.archive;

public final class LazyProvider {
    public final kotlin.jvm.functions.Function0 provider;

    public LazyProvider() {
        app.session.LazyProvider defaultProvider = new app.session.LazyProvider(19);
        this.provider = defaultProvider;
    }
}
