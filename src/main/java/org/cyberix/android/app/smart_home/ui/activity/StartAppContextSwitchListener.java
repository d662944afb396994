/*
 * Reacts to a house context switch started from the start screen. onConnected clears the
 * activity's retry flag and records contextName in StringSetRegistry. onFailed passes the error,
 * the remote flag and the context to the activity. onStatus clears the registry, marks the device
 * settings as switched, and wipes device, dashboard and house state. It then either reloads
 * userinfo through the view model when isRemoteAccess is true, or asks the session manager to
 * switch to the stored house id. The fields are fixed at construction, so one instance serves
 * exactly one switch attempt.
 */
package org.cyberix.android.app.smart_home.ui.activity;

import api.connection.ConnectListener;
import api.connection.StringSetRegistry;

import app.home2.DashboardViewModel;
import app.home2.HomeViewModel;
import app.network2.SslSocketFactoryProvider;

import org.cyberix.android.app.smart_home.ApplicationSmartHome;
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel;

/**
 * Обрабатывает переключение контекста при запуске: сбрасывает состояние и повторно загружает userinfo.
 *
 */
public final class StartAppContextSwitchListener implements ConnectListener {
    // Активность запуска, состояние которой обновляется после переключения.
    public final StartAppActivity activity;
    // true означает, что после переключения userinfo загружается через view model без смены контекста дома.
    public final boolean isRemoteAccess;
    // Контекст, на который выполняется переключение.
    public final String contextName;

    public StartAppContextSwitchListener(StartAppActivity activity, boolean isRemoteAccess, String contextName) {
        this.activity = activity;
        this.isRemoteAccess = isRemoteAccess;
        this.contextName = contextName;
    }

    /**
     * Вызывается при начале переключения контекста.
     *
     */
    @Override
    public final void onConnected() {
        timber.log.Timber.i("switchingIsStarted");
        // retryAttempted is shared with ColdStartContextSwitchListener. Clearing it when a switch
        // starts lets a later auth failure there make its single retry again.
        activity.retryAttempted = false;
        // The name stays registered after a failure, because onFailed never removes it; only
        // onStatus clears the registry.
        StringSetRegistry.add(contextName);
    }

    /**
     * Передаёт ошибку переключения активности.
     *
     */
    @Override
    public final void onFailed(RuntimeException e) {
        timber.log.Timber.w("apiContextSwitcher handle error2 "
                + (SslSocketFactoryProvider.deviceSettings.getState() + " " + SslSocketFactoryProvider.deviceSettings.getRemoteAccess()));
        activity.handleLocalSwitchError(e, isRemoteAccess, contextName);
    }

    /**
     * Сбрасывает состояние после переключения и загружает userinfo либо переключает контекст дома.
     *
     */
    @Override
    public final void onStatus(String status) {
        timber.log.Timber.i("onContextSwitched to %s, isRemoteAccess %s, loadUserInfo %s", status, SslSocketFactoryProvider.deviceSettings.getRemoteAccess(), isRemoteAccess);
        // All cached state of the previous context is dropped below before either reload path is
        // started, so the reload does not begin on top of the old house's devices, dashboard or
        // clients.
        StringSetRegistry.clear();
        SslSocketFactoryProvider.deviceSettings.setSwitched(true);
        HomeDevicesViewModel.getInstance().clear();
        DashboardViewModel.getInstance().disposeSubscriptions();
        StartAppActivity currentActivity = activity;
        currentActivity.viewModel.resetHouseState();
        currentActivity.viewModel.invalidateClients();
        HomeViewModel viewModel = currentActivity.viewModel;
        // The client reference is cleared before the branch, so neither path below reuses the
        // client held before the switch.
        viewModel.apiClient = null;
        if (isRemoteAccess) {
            // With remote access, only userinfo is reloaded; no session context switch is started
            // here.
            viewModel.loadUserInfoStartApp(false);
            return;
        }
        // The house id is read from deviceSettings after setSwitched(true). The two
        // StartAppCallback instances differ only in their mode numbers 1 and 2.
        String houseId = SslSocketFactoryProvider.deviceSettings.getHouseId();
        currentActivity.sessionManager.switchContext(
                houseId,
                false,
                ApplicationSmartHome.instance,
                currentActivity.prefsHolder,
                new StartAppCallback(currentActivity, 1),
                new StartAppCallback(currentActivity, 2)
        );
    }
}
