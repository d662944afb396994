/*
 * Handles the outcome of an automatic context switch after a restore. Every terminal callback
 * (status, cancel, failure) clears SmartService.autoSwitchInFlight so that another switch can
 * start, while onConnected only logs.
 */
package app.smarthome.data;

import api.connection.ConnectListener;

import java.net.MalformedURLException;

import app.home2.DashboardViewModel;
import app.home2.HomeViewModel;

import org.cyberix.android.app.smart_home.service.SmartService;
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel;

import app.network2.SslSocketFactoryProvider;

import api.connection.LocalCenterRepository;

import logging.Logger3;

public final class ContextSwitchCallback implements ConnectListener {
    public ContextSwitchCallback() {
    }

    @Override // api.connection.ConnectListener
    public final void onConnected() {
        Logger3.logger.info("switchingIsStarted after restore", new Object[0]);
    }

    @Override // api.connection.ConnectListener
    public final void onStatus(String str) {
        // The flag is cleared before the try block, so it is released even when the URL turns out
        // to be malformed.
        SmartService.autoSwitchInFlight.set(false);
        Logger3.logger.info("onContextSwitched after restore %s", str);
        try {
            // str is taken as the new local server URL. If it is malformed, none of the steps
            // below run and no bus event is posted, only a log entry.
            SslSocketFactoryProvider.deviceSettings.setLocalServerUrl(str);
            SslSocketFactoryProvider.deviceSettings.setActiveBackend(true);
            HomeDevicesViewModel.getInstance().invalidateClients();
            DashboardViewModel.getInstance().invalidateClients();
            // Cached clients and the api client are dropped and the house state is reset before
            // refresh runs and event code 2 is posted.
            HomeViewModel.getInstance().apiClient = null;
            HomeViewModel.getInstance().resetHouseState();
            ((LocalCenterRepository) org.koin.java.KoinJavaComponent.get(LocalCenterRepository.class)).refresh();
            org.greenrobot.eventbus.EventBus.getDefault().post(new BusEvent(2));
        } catch (MalformedURLException e) {
            Logger3.log(e);
        }
    }

    @Override // api.connection.ConnectListener
    public final void onCancelled() {
        SmartService.autoSwitchInFlight.set(false);
        Logger3.logger.info("auto context switch cancelled, single-flight released", new Object[0]);
    }

    @Override // api.connection.ConnectListener
    public final void onFailed(RuntimeException runtimeException) {
        SmartService.autoSwitchInFlight.set(false);
        // The logged cause may be null. Event code 3 is posted so subscribers learn of the
        // failure.
        Logger3.logger.severe(runtimeException.getCause(), "context switch error after restore", new Object[0]);
        org.greenrobot.eventbus.EventBus.getDefault().post(new BusEvent(3));
    }
}
