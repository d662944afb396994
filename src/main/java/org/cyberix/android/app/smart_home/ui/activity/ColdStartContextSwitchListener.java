/*
 * Handles the local context switch started on cold start. onConnected resets the activity's
 * single-retry flag. onFailed sorts errors three ways: a refresh-token message shows a network
 * error and logs out; an auth-failure cause gets one retry posted to the decor view after the
 * running switcher is cancelled; anything else registers the cloud house id and goes to
 * handleLocalSwitchError as remote access. onStatus resets the same caches as
 * StartAppContextSwitchListener and always reloads userinfo through the view model.
 */
package org.cyberix.android.app.smart_home.ui.activity;

import api.connection.ConnectListener;
import api.connection.ErrorClassifier;
import api.connection.StringSetRegistry;

import app.auth2.ContextSwitcher;
import helpers.AppHelpers;
import app.home2.DashboardViewModel;
import app.network2.SslSocketFactoryProvider;
import app.session.ComposeRootProvider;

import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel;

/**
 * Обрабатывает локальное переключение контекста, выполненное при холодном запуске. При ошибке, распознанной ErrorClassifier, делает одну повторную попытку и показывает ошибку сети, если повтор уже был.
 *
 */
public final class ColdStartContextSwitchListener implements ConnectListener {
    // Активность запуска, состояние которой обновляется после переключения.
    public final StartAppActivity activity;

    public ColdStartContextSwitchListener(StartAppActivity activity) {
        this.activity = activity;
    }

    /**
     * Вызывается при начале переключения после холодного старта.
     *
     */
    @Override
    public final void onConnected() {
        activity.retryAttempted = false;
        timber.log.Timber.i("switchingIsStarted");
    }

    /**
     * Обрабатывает ошибку переключения при холодном запуске.
     *
     */
    @Override
    public final void onFailed(RuntimeException e) {
        timber.log.Timber.w("apiContextSwitcher handle error " +
                (SslSocketFactoryProvider.deviceSettings.getState() + " " + SslSocketFactoryProvider.deviceSettings.getRemoteAccess()));
        StartAppActivity currentActivity = activity;
        // The subscription is handed on only when it exists and isDisposed returns false.
        if (currentActivity.discoverySubscription != null &&
                !currentActivity.discoverySubscription.isDisposed()) {
            currentActivity.discoverySubscription.dispose();
        }

        // The refresh-token check comes first, so such an error is never retried, even if it also
        // has an auth-failure cause.
        if (AppHelpers.isRefreshToken(e.getMessage())) {
            currentActivity.showNetworkError();
            currentActivity.resetAndLogout();
        } else if (ErrorClassifier.hasAuthFailureCause(e)) {
            // Example: a first auth failure sets retryAttempted and posts StartAppRunnable mode 0.
            // A second failure with no onConnected in between takes the else branch and shows a
            // network error. A retry that reaches onConnected clears the flag and so earns a new
            // retry.
            if (!currentActivity.retryAttempted) {
                currentActivity.retryAttempted = true;
                Object currentRoot = ComposeRootProvider.currentRoot;
                // When no root exists this throws, with retryAttempted already set to true.
                if (currentRoot == null) {
                    throw new IllegalStateException("\u043f\u0435\u0440\u0435\u043a\u043b\u044e\u0447\u0430\u0442\u0435\u043b\u044c \u043a\u043e\u043d\u0442\u0435\u043a\u0441\u0442\u0430 \u0437\u0430\u043f\u0440\u043e\u0448\u0435\u043d \u0434\u043e \u043a\u043e\u043c\u043f\u043e\u0437\u0438\u0446\u0438\u043e\u043d\u043d\u043e\u0433\u043e \u043a\u043e\u0440\u043d\u044f");
                }
                ((ContextSwitcher) ((kotlin.Lazy) currentRoot
                ).getValue()).cancel();
                // The retry runs later from the decor view's queue on the UI thread, after this
                // handler and the cancel above have returned.
                currentActivity.getWindow().getDecorView().post(new StartAppRunnable(currentActivity, 0));
            } else {
                timber.log.Timber.e("cold startup local switch is still busy after retry");
                currentActivity.showNetworkError();
            }
        } else {
            // The registered id is always the cloud house id, and isRemoteAccess is passed as
            // true, whereas StartAppContextSwitchListener passes its own flag and context.
            StringSetRegistry.add(currentActivity.viewModel.getCloudHouseId());
            currentActivity.handleLocalSwitchError(e, true, currentActivity.viewModel.getCloudHouseId());
        }
    }

    /**
     * Сбрасывает состояние после успешного переключения и загружает userinfo.
     *
     */
    @Override
    public final void onStatus(String status) {
        timber.log.Timber.i("onContextSwitched to %s, isRemoteAccess %s, getUserInfo %s",
                status,
                SslSocketFactoryProvider.deviceSettings.getRemoteAccess(),
                activity.viewModel.getUserInfo());
        // The same reset sequence as StartAppContextSwitchListener.onStatus, but this listener
        // never switches the session context itself; it only reloads userinfo.
        StringSetRegistry.clear();
        SslSocketFactoryProvider.deviceSettings.setSwitched(true);
        HomeDevicesViewModel.getInstance().clear();
        DashboardViewModel.getInstance().disposeSubscriptions();
        StartAppActivity currentActivity = activity;
        currentActivity.viewModel.resetHouseState();
        currentActivity.viewModel.invalidateClients();
        currentActivity.viewModel.apiClient = null;
        currentActivity.viewModel.loadUserInfo();
    }
}
