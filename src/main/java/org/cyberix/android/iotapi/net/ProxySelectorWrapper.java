/*
 * Wraps DefaultProxySelector so that every proxy list ends with a direct connection. Failure
 * reports go unchanged to the delegate.
 */
package org.cyberix.android.iotapi.net;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wrapper for a {@link ProxySelector} that always allows a <b>direct connection</b>.
 */
public final class ProxySelectorWrapper extends ProxySelector {

    public final DefaultProxySelector delegate;

    public ProxySelectorWrapper(DefaultProxySelector delegate) {
        this.delegate = delegate;
    }

    @Override
    public final List<Proxy> select(URI uri) {
        List<Proxy> selected = delegate.select(uri);

        // если селектор ничего не вернул — только NO_PROXY
        if (selected == null) {
            return java.util.Collections.singletonList(Proxy.NO_PROXY);
        }

        // если NO_PROXY уже есть в списке — вернём как есть
        if (selected.contains(Proxy.NO_PROXY)) {
            return selected;
        }

        // иначе допишем NO_PROXY в конец списка
        java.util.List<Proxy> chainAux = new java.util.ArrayList<>(selected);
        chainAux.add(Proxy.NO_PROXY);
        return chainAux;
    }

    @Override
    public final void connectFailed(URI uri, SocketAddress address, IOException enary) {
        delegate.connectFailed(uri, address, enary);
    }
}
