/*
 * Gives a BaseApiClient's baseUrl as a Supplier, so readers always see the current value rather
 * than a copy taken when the supplier was made.
 */
package org.cyberix.android.iotapi.net;

import java.util.function.Supplier;

/**
 * Supplies the client's current base URL, read anew on every call of {@link #get()}.
 */
public final class ServerUrlSupplier implements Supplier {

    public final BaseApiClient owner;

    public ServerUrlSupplier(BaseApiClient owner) {
        this.owner = owner;
    }

    @Override
    public final Object get() {
        return owner.baseUrl;
    }
}
