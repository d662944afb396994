/*
 * Proxy selector that always connects directly. select answers any non-null URI with a one-element
 * list holding Proxy.NO_PROXY, and connectFailed ignores failures, so one failure never changes
 * what later calls return.
 */
package network;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import kotlin.collections.CollectionsKt;

// Always connects directly, never through a proxy.
public final class NoProxySelector extends ProxySelector {
    /**
     * One shared instance is enough because the class holds no state.
     */
    public static final NoProxySelector instance = new NoProxySelector();

    @Override
    public final void connectFailed(URI uri, SocketAddress socketAddress, IOException iOException) {
    }

    @Override
    public final List select(URI uri) {
        if (uri != null) {
            return CollectionsKt.listOf(Proxy.NO_PROXY);
        }
        // A null URI is rejected with IllegalArgumentException instead of returning a list.
        throw new IllegalArgumentException("uri must not be null");
    }
}
