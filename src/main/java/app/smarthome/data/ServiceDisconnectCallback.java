/*
 * Forwards network callbacks to the SmartService it was built with. A server disconnect is logged
 * and passed on to the service's local context controller, and a connected network calls
 * SmartService.onNetworkAvailable for that service.
 */
package app.smarthome.data;

import org.cyberix.android.app.smart_home.service.LocalContextController;

import java.util.concurrent.atomic.AtomicBoolean;

import org.cyberix.android.app.smart_home.service.SmartService;

import logging.Logger3;

import server.ServerConnectionCallback;

public final class ServiceDisconnectCallback extends ServerConnectionCallback {
    public final SmartService service;

    public ServiceDisconnectCallback(SmartService smartService) {
        this.service = smartService;
    }

    @Override // server.ServerConnectionCallback
    public final void onServerDisconnected() {
        AtomicBoolean atomicBoolean = SmartService.autoSwitchInFlight;
        Logger3.logger.info("serverDisconnected", new Object[0]);
        LocalContextController alarmHintBinding = this.service.localContextController;
        // The controller field may be null; the notification is then skipped and only the log
        // entry is left.
        if (alarmHintBinding != null) {
            alarmHintBinding.onDisconnected();
        }
    }

    @Override // server.ServerConnectionCallback
    public final void onServerConnected() {
        SmartService.onNetworkAvailable(this.service);
    }
}
