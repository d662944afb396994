/*
 * Observes connection info results, logging each one's state and remote gateway URL and saving
 * that URL as the remote server URL in the shared device settings. Errors only log their message,
 * and onStart and onComplete do nothing.
 */
package app.smarthome.data;

import app.rx.observers.AbstractDisposableObserver;

import java.net.MalformedURLException;

import org.cyberix.android.iotapi.entity.house.ConnectionInfo;

import app.network2.SslSocketFactoryProvider;

import logging.Logger3;

public final class ConnectionInfoObserver extends AbstractDisposableObserver {
    public ConnectionInfoObserver() {
    }

    @Override // app.rx.observers.AbstractDisposableObserver
    public final void onStart() {
    }

    @Override
    public final void onError(Throwable th) {
        Logger3.logger.warn("getConnectionInfo onError %s", th.getMessage());
    }

    @Override
    public final void onComplete() {
    }

    @Override // app.rx.observers.AbstractDisposableObserver
    public final void onNext(Object obj) {
        ConnectionInfo connectionInfo = (ConnectionInfo) obj;
        Logger3.logger.debug("getConnectionInfo getState <" + connectionInfo.getState() + "> getRemoteGatewayURL: " + connectionInfo.getRemoteGatewayURL(), new Object[0]);
        try {
            if (false) {
                // makes the checked catch below legal: the setter can throw it without declaring it
                throw (MalformedURLException) null;
            }
            // A malformed URL is caught and logged here, so it never reaches onError and later
            // items are still handled.
            SslSocketFactoryProvider.deviceSettings.setRemoteServerUrl(connectionInfo.getRemoteGatewayURL());
        } catch (MalformedURLException e) {
            Logger3.log(e);
        }
    }
}
