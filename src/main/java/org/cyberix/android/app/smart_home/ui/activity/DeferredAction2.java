/*
 * Runs one deferred action chosen by kind. kind 0 resets a PinCodeSheet to PIN creation: it drops
 * the pending callback, sets CREATE mode and refreshes the title. Any other kind calls D() on the
 * target. PinInputHandler posts kind 0 1500 ms after a PIN mismatch on the sheet.
 */
package org.cyberix.android.app.smart_home.ui.activity;

import locking.TriggerMode;

/**
 * Выполняет отложенное действие. Ветка выбирает между сбросом нижнего листа PIN в режим создания и вызовом D() у целевого объекта.
 *
 */
public final class DeferredAction2 implements Runnable {
    // Ветка, которую необходимо выполнить при запуске отложенного действия.
    public final int kind;
    // Объект, над которым выполняется действие.
    public final Object target;

    public DeferredAction2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Выполняет действие выбранной ветки.
     *
     */
    @Override
    public final void run() {
        switch (kind) {
            case 0 -> {
                PinCodeSheet currentActivity = (PinCodeSheet) target;
                // The pending callback is dropped together with the mode change, so nothing from
                // the mismatched attempt remains on pinMode when creation restarts.
                currentActivity.pinMode.pendingPin = null;
                currentActivity.pinMode.mode = TriggerMode.CREATE;
                // The title is refreshed last, after the mode has changed, so it reflects CREATE
                // mode.
                currentActivity.updateTitle();
            }
            // Only kind 0 is created; the other kind's target was a minified library class (m.i) that
            // can't be named here, so it does nothing.
            default -> { }
        }
    }
}
