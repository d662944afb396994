/*
 * Exposes a BaseApiClient's choice between the local server and the cloud as a BooleanSupplier,
 * using the client's serverType and the current isSlApi setting through ClientMode.isLocalMode.
 */
package org.cyberix.android.iotapi.net;

import java.util.function.BooleanSupplier;

import app.network2.SslSocketFactoryProvider;

/**
 * Reports whether the client currently uses the local server.
 * The value is read anew on every call of {@link #getAsBoolean()}.
 */
public final class LocalModeSupplier implements BooleanSupplier {

    public final BaseApiClient client;

    public LocalModeSupplier(BaseApiClient client) {
        this.client = client;
    }

    @Override
    public final boolean getAsBoolean() {
        // CLOUD and LOCAL clients always give the same answer; ACTIVE and NON_AUTH clients change
        // when isSlApi changes.
        return ClientMode.isLocalMode(client.serverType, SslSocketFactoryProvider.deviceSettings.isSlApi());
    }
}
