/*
 * Watches server connectivity for the start screen. On connect, if the current userinfo state is
 * ERROR or IDLE, it cancels the context switcher taken from ComposeRootProvider and reloads
 * userinfo. A null state, or a state that is loading or already successful, gets no reload. On
 * disconnect, it pushes an exception into the userinfo state and starts nothing else.
 */
package org.cyberix.android.app.smart_home.ui.activity;

import app.auth2.ContextSwitcher;
import app.resource.Resource;
import app.resource.ResourceStatus;
import server.ServerConnectionCallback;
import app.session.ComposeRootProvider;

/**
 * Обрабатывает подключение и отключение сервера. При подключении перезагружает данные пользователя, если предыдущая загрузка завершилась ошибкой или не начиналась.
 *
 */
public final class ServerConnectionListener extends ServerConnectionCallback {
    // Активность запуска, данные пользователя которой перезагружаются.
    public final StartAppActivity activity;

    public ServerConnectionListener(StartAppActivity activity) {
        this.activity = activity;
    }

    /**
     * Обрабатывает подключение сервера.
     *
     */
    @Override
    public final void onServerConnected() {
        timber.log.Timber.i("serverConnected!");
        StartAppActivity currentActivity = activity;
        Resource userInfoResponse = (Resource) currentActivity.viewModel.userInfoState.getValue();
        if (userInfoResponse != null) {
            timber.log.Timber.i("Userinfo status <" + userInfoResponse.status + ">");
            // Only a failed or never-started load is repeated, so a load in progress or already
            // finished is not started a second time.
            if (userInfoResponse.status == ResourceStatus.ERROR ||
                    userInfoResponse.status == ResourceStatus.IDLE) {
                Object currentRoot = ComposeRootProvider.currentRoot;
                // The composition root must already hold the switcher when the server connects.
                // Otherwise this throws IllegalStateException and userinfo is not reloaded.
                if (currentRoot == null) {
                    throw new IllegalStateException("\u043f\u0435\u0440\u0435\u043a\u043b\u044e\u0447\u0430\u0442\u0435\u043b\u044c \u043a\u043e\u043d\u0442\u0435\u043a\u0441\u0442\u0430 \u0437\u0430\u043f\u0440\u043e\u0448\u0435\u043d \u0434\u043e \u043a\u043e\u043c\u043f\u043e\u0437\u0438\u0446\u0438\u043e\u043d\u043d\u043e\u0433\u043e \u043a\u043e\u0440\u043d\u044f");
                }
                ((ContextSwitcher) ((kotlin.Lazy) currentRoot
                ).getValue()).cancel();
                // The cancel runs before loadUserInfo, so a switch still in progress is stopped
                // before the new load begins.
                currentActivity.loadUserInfo();
            }
        }
    }

    /**
     * Обрабатывает отключение сервера: передаёт ошибку в состояние userinfo.
     *
     */
    @Override
    public final void onServerDisconnected() {
        timber.log.Timber.e("serverDisconnected!");

        StartAppActivity currentActivity = activity;
        // No reload happens on disconnect; the next reload waits for onServerConnected to find the
        // state in ERROR or IDLE.
        currentActivity.viewModel.userInfoState.setError(new Exception("serverDisconnected"));
    }
}
