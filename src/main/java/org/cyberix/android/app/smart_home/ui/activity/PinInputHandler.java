/*
 * Reacts to completed or cleared PIN input on two screens: kind 0 drives PinCodeActivity and any
 * other kind drives PinCodeSheet. A completed PIN is checked by the screen's PinLockController,
 * using the current time in seconds and the screen's PinStore. The
 * returned LockState chooses the reaction: vibration with error dots and a delayed follow-up, a
 * title or state change, or a delayed reset. Each screen keeps at most one pending delayed task,
 * which is cancelled before a new one is posted, so only the latest follow-up runs.
 */
package org.cyberix.android.app.smart_home.ui.activity;

import android.os.Handler;

import java.util.Objects;

import dots.DotsPinInteractor;
import locking.LockState;
import locking.Locked;
import locking.Mismatch;
import locking.PinCreated;
import locking.PinRepeat;
import locking.PinAccepted;
import app.session.PinStore;

import org.cyberix.android.app.smart_home.ApplicationSmartHome;
import org.cyberix.android.app.smart_home.ui.view.indicator_dots.CustomDotsView;
import org.cyberix.android.app.smart_home_services.R;

/**
 * Обрабатывает ввод PIN на странице PIN и в нижнем листе.
 *
 */
public final class PinInputHandler {
    // Ветка обработчика, отделяющая страницу PIN от нижнего листа.
    public final int kind;
    // Объект, в который пересылается событие UI.
    public final Object target;

    /**
     * kind 0 requires a PinCodeActivity target and any other value requires a PinCodeSheet; both
     * methods cast by this rule.
     */
    public PinInputHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Обрабатывает завершение ввода PIN-кода для страницы PIN и нижнего листа.
     *
     */
    public final void onInput(String pin) {
        switch (kind) {
            case 0 -> {
                PinCodeActivity currentActivity = (PinCodeActivity) target;
                Handler handler = currentActivity.mainHandler;
                // Without a lockout controller the page ignores a completed PIN entirely; no
                // feedback or state change follows.
                if (currentActivity.lockoutController != null) {
                    timber.log.Timber.d("Pin complete, length=%d", pin.length());
                    PinLockController pinMode = currentActivity.lockoutController;
                    // The time is passed in whole seconds, so 12345 ms becomes 12.
                    long unixNow = System.currentTimeMillis() / 1000L;
                    PinStore prefsHolder = currentActivity.preferencesHolder;
                    // A missing PinStore fails here with NullPointerException, before checkPin
                    // runs.
                    Objects.requireNonNull(prefsHolder);
                    LockState outcome = pinMode.checkPin(pin, unixNow, prefsHolder);
                    timber.log.Timber.d("Pin outcome %s", outcome.getClass().getSimpleName());
                    // PinAccepted and PinCreated share the same 50 ms vibration, error dots and 400
                    // ms delayed task. They differ only in the wrapped action: a PinCodeRunnable
                    // with mode 2 for an accepted PIN, or a PinCreatedAction carrying the
                    // PinCreated result.
                    if (outcome instanceof PinAccepted) {
                        PinCodeRunnable dispatcher = new PinCodeRunnable(currentActivity, 2);
                        ApplicationSmartHome.vibrator.vibrate(50L);
                        ((DotsPinInteractor) currentActivity.pinInteractor).showErrorDots();
                        // The earlier task is cancelled, and the new one is stored before posting,
                        // so a quick second entry can cancel this one and stale follow-ups never
                        // run.
                        Runnable delayedClear = currentActivity.pendingTimeoutTask;
                        if (delayedClear != null) {
                            handler.removeCallbacks(delayedClear);
                        }
                        delayedClear = dispatcher;
                        currentActivity.pendingTimeoutTask = delayedClear;
                        handler.postDelayed(delayedClear, 400);
                    } else if (outcome instanceof PinCreated) {
                        PinCreated verify = (PinCreated) outcome;
                        Runnable dispatcher = new PinCreatedAction(currentActivity, verify);
                        ApplicationSmartHome.vibrator.vibrate(50L);
                        ((DotsPinInteractor) currentActivity.pinInteractor).showErrorDots();
                        Runnable delayedClear = currentActivity.pendingTimeoutTask;
                        if (delayedClear != null) {
                            handler.removeCallbacks(delayedClear);
                        }
                        delayedClear = dispatcher;
                        currentActivity.pendingTimeoutTask = delayedClear;
                        handler.postDelayed(delayedClear, 400);
                    } else if (outcome instanceof PinRepeat) {
                        // A first entry during creation only moves the page to REPEAT and posts
                        // nothing.
                        currentActivity.setPinState(PinCodeActivity.PIN_STATE.REPEAT);
                    } else if (outcome instanceof Mismatch) {
                        // Mismatch, Locked and any other outcome go through postDelayedAction with
                        // PinCodeRunnable modes 0, 3 and 1 respectively.
                        PinCodeRunnable dispatcher = new PinCodeRunnable(currentActivity, 0);
                        currentActivity.postDelayedAction(dispatcher);
                    } else if (outcome instanceof Locked) {
                        ((CustomDotsView) ((DotsPinInteractor) currentActivity.pinInteractor).dotsView
                        ).selectionEnabled = true;
                        // Before Locked posts its delayed action, it sets selectionEnabled to true
                        // on the dots view.
                        PinCodeRunnable dispatcher = new PinCodeRunnable(currentActivity, 3);
                        currentActivity.postDelayedAction(dispatcher);
                    } else {
                        PinCodeRunnable dispatcher = new PinCodeRunnable(currentActivity, 1);
                        currentActivity.postDelayedAction(dispatcher);
                    }
                }

            }
            default -> {
                PinCodeSheet currentActivity = (PinCodeSheet) target;
                Handler handler = currentActivity.handler;
                // Unlike the page branch, the sheet calls checkPin without first testing its
                // controller.
                PinLockController pinMode = currentActivity.pinMode;
                long unixNow = System.currentTimeMillis() / 1000L;
                PinStore prefsHolder = currentActivity.pinState;
                Objects.requireNonNull(prefsHolder);
                LockState outcome = pinMode.checkPin(pin, unixNow, prefsHolder);
                // The sheet reacts only to PinCreated, PinRepeat and Mismatch; any other outcome
                // leaves it unchanged.
                if (outcome instanceof PinCreated) {
                    PinCreated verify = (PinCreated) outcome;
                    Runnable dispatcher = new PinCreatedAction(currentActivity, verify);
                    ApplicationSmartHome.vibrator.vibrate(50L);
                    ((DotsPinInteractor) currentActivity.dotsInteractor).showErrorDots();
                    Runnable clearTask = currentActivity.clearErrorTask;
                    if (clearTask != null) {
                        handler.removeCallbacks(clearTask);
                    }
                    clearTask = dispatcher;
                    currentActivity.clearErrorTask = clearTask;
                    // The same 400 ms delay as the page.
                    handler.postDelayed(clearTask, 400L);
                } else if (outcome instanceof PinRepeat) {
                    currentActivity.updateTitle();
                } else if (outcome instanceof Mismatch) {
                    // A mismatch shows a message, gives a 200 ms vibration and shakes the dots.
                    // After 1500 ms it runs DeferredAction2 kind 0, which returns the sheet to
                    // CREATE mode.
                    currentActivity.titleView.setText(R.string.pin_mismatch);
                    ((CustomDotsView) ((DotsPinInteractor) currentActivity.dotsInteractor).dotsView
                    ).selectionEnabled = true;
                    DeferredAction2 resetAction = new DeferredAction2(0, currentActivity);
                    ApplicationSmartHome.vibrator.vibrate(200L);
                    ((DotsPinInteractor) currentActivity.dotsInteractor).shakeDots();
                    Runnable clearTask = currentActivity.clearErrorTask;
                    if (clearTask != null) {
                        handler.removeCallbacks(clearTask);
                    }
                    clearTask = resetAction;
                    currentActivity.clearErrorTask = clearTask;
                    handler.postDelayed(clearTask, 1500L);
                }

            }
        }
    }

    /**
     * Обрабатывает очистку всех символов PIN для страницы PIN и нижнего листа.
     *
     */
    public final void onPinEmpty() {
        switch (kind) {
            case 0 -> {
                timber.log.Timber.d("Pin empty");
                PinCodeActivity currentActivity = (PinCodeActivity) target;
                // Visibility 4 is View.INVISIBLE, so the remove button disappears but keeps its
                // layout space.
                currentActivity.findViewById(R.id.removeBtn).setVisibility(4);
                // Only the page clears needsRefresh when the PIN becomes empty; the sheet only
                // hides its button.
                currentActivity.needsRefresh = false;
            }

            default -> ((PinCodeSheet) target).removeButton.setVisibility(4);
        }
    }
}
