/*
 * Handles clicks for two screens. kind 0 gives a 2 ms vibration and removes the last PIN dot on
 * the PinCodeSheet; any other kind closes the WebViewActivity. The kind must match the target's
 * type, because onClick casts by kind.
 */
package org.cyberix.android.app.smart_home.ui.activity;

import android.view.View;

import dots.DotsPinInteractor;

import org.cyberix.android.app.smart_home.ApplicationSmartHome;

/**
 * Получает нажатия кнопки удаления символа в нижнем листе PIN и кнопки выхода в WebView.
 *
 */
public final class ClickHandler implements View.OnClickListener {
    // Ветка обработчика, отделяющая нижний лист PIN от выхода из WebView.
    public final int kind;
    // Объект, в который пересылается событие UI.
    public final Object target;

    public ClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Удаляет последний символ PIN в нижнем листе или закрывает страницу WebView.
     *
     */
    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0 -> {
                PinCodeSheet currentActivity = (PinCodeSheet) target;
                // The 2 ms pulse is a short tap cue, compared with the 50 and 200 ms used for PIN
                // results in PinInputHandler.
                ApplicationSmartHome.vibrator.vibrate(2L);
                ((DotsPinInteractor) currentActivity.dotsInteractor).removeLastDot();
            }
            default -> ((WebViewActivity) target).finish();
        }
    }
}
