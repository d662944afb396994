/*
 * Script screen activity. It supplies its layout and a screen config, reports itself as a camera
 * screen and finishes when the back handler runs. Server availability is only logged. It also
 * receives SD card status messages through an event-bus subscription on the main thread and shows
 * a short toast: one text for mounted, and another shared by unmounted and removed.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import android.view.View;
import android.widget.Toast;

import org.greenrobot.eventbus.Subscribe;
import logging.Logger3;
import app.common.screen.ScreenActions;
import app.common.screen.ScreenConfig;
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.iotapi.entity.camera.SDStatus;
import org.cyberix.android.iotapi.net.messages.SdStatusChangeMessage;
import org.greenrobot.eventbus.ThreadMode;

public class ScriptActivity extends SmartHomeBaseActivity implements ScreenActions {

    @Override
    public final int provideLayoutRes() {
        return R.layout.activity_script;
    }

    @Override
    public final boolean isCameraScreen() {
        // Always true for this screen.
        return true;
    }

    @Override
    public final void onServerRestored() {
        // Logs the event and takes no other action.
        Logger3.Logger2.logEvent("onServerAvailable", new Object[0]);
    }

    @Override
    public final ScreenConfig getScreenConfig() {
        // Builds a new config on every call, with R.color.bg for both colour arguments and both
        // flags true.
        return new ScreenConfig(
                R.color.bg,
                R.color.bg,
                true,
                true
        );
    }

    /**
     * Обрабатывает нажатие на кнопку "Назад".
     * Закрывает текущую активность.
     *
     * @param view Представление, на котором произошло нажатие.
     */
    public void onBackToHome(View view) {
        // Closes only this activity.
        finish();
    }

    /**
     * Обрабатывает сообщения, связанные с изменением состояния SD карты.
     *
     * @param msg Сообщение с информацией о статусе SD карты.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdStatusChange(SdStatusChangeMessage msg) {
        // MOUNTED is checked first, UNMOUNTED and REMOVED share one message, and any other status
        // shows no toast.
        if (msg.getSdCardStatus() == SDStatus.MOUNTED) {
            Toast.makeText(this, R.string.sd_card_mounted, Toast.LENGTH_SHORT).show();
        } else {
            if (msg.getSdCardStatus() == SDStatus.UNMOUNTED || msg.getSdCardStatus() == SDStatus.REMOVED) {
                Toast.makeText(this, R.string.sd_card_unmounted, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
