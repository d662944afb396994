/*
 * Forwards proxy selection and connection failures to whatever system ProxySelector is installed
 * at call time. With no system selector it chooses a direct connection for every URI and ignores
 * failures.
 */
package org.cyberix.android.iotapi.net;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * Delegates to {@link ProxySelector#getDefault()} at call time and falls back
 * to {@link Proxy#NO_PROXY} when no system selector is set.
 */
public final class DefaultProxySelector extends ProxySelector {

    @Override
    public final List<Proxy> select(URI uri) {
        ProxySelector actual = ProxySelector.getDefault();
        if (actual != null) return actual.select(uri);
        // The fallback is a one-element list that cannot be modified.
        return Collections.singletonList(Proxy.NO_PROXY);
    }

    @Override
    public final void connectFailed(URI uri, SocketAddress address, IOException enary) {
        ProxySelector actual = ProxySelector.getDefault();
        // Without a system selector there is nobody to notify, so the failure is dropped.
        if (actual != null) actual.connectFailed(uri, address, enary);
    }
}
