/*
 * Drives the PIN screen through the PIN_STATE values, and setPinState swaps the title, keypad,
 * dots and bottom link between the entry and lockout layouts. onCreate picks CREATE when the
 * current user has no saved PIN and INPUT otherwise; with the create_touch_id extra it builds a
 * FingerprintPrompt instead. Digits go from onPinKeyboardPressed to the PinInteractor of the dots
 * view. The lockout start lives in the PinLock of lockoutController, is saved to
 * "pin_code_timeout" in onPause, and is read back in onResume, which restores the TIMEOUT layout
 * and its one-second countdown within 30 seconds of the start.
 */
package org.cyberix.android.app.smart_home.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.TimeUnit;

import androidx.appcompat.app.AppCompatActivity;
import app.lambda.BackPressCallback;
import common.FontScaleKt;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import app.ui.widgets.TwoButtonDialog;
import dots.DotsPinInteractor;
import fingerprint.FingerprintPrompt;
import locking.PinLock;
import locking.TriggerMode;
import org.cyberix.android.app.smart_home.ApplicationSmartHome;
import org.cyberix.android.app.smart_home.ui.view.indicator_dots.CustomDotsView;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButtonPlain;
import org.cyberix.android.designapi.CyberixContentSpinner;
import pin.PinInteractor;
import app.common.screen.ScreenActions;
import app.common.screen.ScreenConfig;
import screen.ScreenHost;
import app.session.PinStore;
import app.home.ui.HomeUtils;
import messages.PopupSnackbar;
import app.ui.VpnSnackbar;

/**
 * Основное активити ввода пинкода
 */
public class PinCodeActivity extends AppCompatActivity implements ScreenHost, ScreenActions {

    public final static int DEFAULT_RESULT = 0;

    // ========================================
    // states
    // ========================================

    public enum PIN_STATE {
        CREATE, REPEAT,
        /**
         * Состояние ожидания ввода для авторизации
         */
        INPUT,

        RECREATE,
        /**
         * Состояние блокировки ввода пинкода
         */
        TIMEOUT
    }

    /**
     * When true, every setPinState call also posts PinCodeRunnable mode 4 to the main thread.
     */
    public boolean needsRefresh = false;

    /**
     * Текущее состояние экрана ввода пинкода
     */
    public PIN_STATE pinState;

    public CyberixButtonPlain bottomLinkButton=null;
    public CyberixContentSpinner logoutSpinner;

    public PinStore preferencesHolder ;
    public CompositeDisposable compositeDisposable;

    /**
     * Флаг отсутствия сохранённого пинкода
     */
    public boolean noPinSet = false;

    public LinearLayout numericLayout;
    public LinearLayout timeoutContainer;
    public TextView titleView;

    public PinInteractor pinInteractor;

    public CustomDotsView pinDotsView;

    public TextView timeoutTimeView;

    public TwoButtonDialog alertDialog;

    public boolean isDialogShowing = false;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Holds the single delayed action from postDelayedAction, so a new call or onDestroy can
     * cancel it.
     */
    public Runnable pendingTimeoutTask;

    /**
     * Holds the running countdown observer. It is disposed before a new one starts and on every
     * pause, so at most one ticks.
     */
    public Disposable timerSubscription;
    /**
     * Null only when a PIN exists and create_touch_id is set; onPause and onResume check for that
     * before touching the lock.
     */
    public PinLockController lockoutController;
    public PopupSnackbar snackbar;
    /**
     * While this is false, onPause saves the lock start time.
     */
    public boolean lockStartLogged;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_pincode;
    }

    /**
     * Задать состояние работы для модуля пинкода
     *
     * @param pinState - состояние {@link PIN_STATE}
     */
    public final void setPinState(PIN_STATE pinState) {
        // The field is set before the refresh post and the layout changes. The views must already
        // be found, and onCreate finds them before its first call. RECREATE has no branch, so it
        // changes only the field.
        this.pinState = pinState;
        if (needsRefresh) {
            new Handler(getMainLooper()).post(new PinCodeRunnable(this, 4));
        }
        if (this.pinState == PIN_STATE.CREATE) {
            titleView.setText(R.string.pin_input);
            bottomLinkButton.setVisibility(View.GONE);
        } else if (this.pinState == PIN_STATE.REPEAT) {
            titleView.setText(R.string.pin_repeat);
            bottomLinkButton.setVisibility(View.GONE);
        } else if (this.pinState == PIN_STATE.INPUT) {
            // Each time INPUT is entered with touch_id_needed set, a new FingerprintPrompt is built
            // with PinCodeCallback modes 2 and 3.
            if (((SharedPreferences) preferencesHolder.getStore().getPreferences()).getBoolean("touch_id_needed", false)) {
                final FingerprintPrompt fingerprintAuthCallback = new FingerprintPrompt(
                        this,
                        new PinCodeCallback(this, 2),
                        new PinCodeCallback(this, 3));
            }
            titleView.setText(R.string.pin_input);
            // INPUT restores everything that TIMEOUT hid, so leaving a lockout needs no other
            // visibility reset.
            numericLayout.setVisibility(View.VISIBLE);
            pinDotsView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            timeoutContainer.setVisibility(View.GONE);
            bottomLinkButton.setText(getString(R.string.forgot_pin_code));
            bottomLinkButton.setVisibility(View.VISIBLE);
        } else if (this.pinState == PIN_STATE.TIMEOUT) {
            numericLayout.setVisibility(View.GONE);
            pinDotsView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            timeoutContainer.setVisibility(View.VISIBLE);
            bottomLinkButton.setText(getString(R.string.exit_string));
            bottomLinkButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Вибрировать, встряхнуть точки ввода и отложить выполнение задачи на 1000 мс
     *
     * @param taskDispatcher Runnable для вызова
     */
    public final void postDelayedAction(Runnable taskDispatcher) {
        // The vibration and the shake happen at once; only the given action is delayed.
        ApplicationSmartHome.vibrator.vibrate(200L);
        ((DotsPinInteractor) pinInteractor).shakeDots();

        // Cancelling the earlier task means that rapid calls run only the last action, one second
        // after the last call.
        if (pendingTimeoutTask != null) {
            mainHandler.removeCallbacks(pendingTimeoutTask);
        }

        pendingTimeoutTask = taskDispatcher;
        mainHandler.postDelayed(pendingTimeoutTask, 1000);
    }

    public final void showLockout() {
        // Does nothing unless the screen is at least STARTED, so the layout is left alone when
        // that check fails.
        if (!getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) {
            return;
        }

        setPinState(PIN_STATE.TIMEOUT);

        final PinLockController callback = lockoutController;
        // The remaining time uses epoch seconds, the same unit as the stored lock start. It is
        // shown once at once, before the first tick one second later.
        final long currentTime = System.currentTimeMillis() / 1000;
        timeoutTimeView.setText(getString(R.string.pin_lockout_retry,
                String.valueOf(callback.lockTimer.remainingSeconds(currentTime))));

        // The older countdown is disposed so that repeated calls never leave two timers updating
        // the view.
        if (timerSubscription != null) {
            timerSubscription.dispose();
        }

        // ежесекундное обновление оставшегося времени блокировки
        final Observable<Long> timer = Observable
                .interval(1L, 1L, TimeUnit.SECONDS, io.reactivex.schedulers.Schedulers.computation())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        // Each tick goes to PinCodeCallback mode 0.
        timerSubscription = timer.subscribe(new PinCodeCallback(this, 0));
    }

    public final void updateSnackbar(Boolean netSwitchToVpn) {
        // A null value means no state yet and is ignored. true shows the VPN snackbar once, unless
        // one is already showing or it was dismissed. false hides it and clears the field so it
        // can be shown again later.
        if (netSwitchToVpn != null && netSwitchToVpn && snackbar == null && !VpnSnackbar.isVpnSnackbarDismissed(this)) {
            snackbar = VpnSnackbar.showVpnSnackbar(findViewById(android.R.id.content), 0);
            snackbar.show();
        } else if (netSwitchToVpn != null && !netSwitchToVpn && snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }
    }

    @Override
    public final void attachBaseContext(@NonNull Context newBase) {
        // The base context passes through FontScaleKt.resetFontScale before the superclass receives
        // it, so this screen's resources resolve against the returned context.
        super.attachBaseContext(FontScaleKt.resetFontScale(newBase));
    }

    @Override
    public final ScreenConfig getScreenConfig() {
        return new ScreenConfig(R.color.bg_surface, R.color.bg_surface, true, true);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HomeUtils.setupActivity(PinCodeActivity.this);

        numericLayout = findViewById(R.id.numeric);
        timeoutContainer = findViewById(R.id.timeoutLayout);
        titleView = findViewById(R.id.pin_title);
        bottomLinkButton = findViewById(R.id.pinBottomLink);
        logoutSpinner = findViewById(R.id.logoutSpinner);

        pinDotsView = findViewById(R.id.pin_dots);
        pinInteractor = pinDotsView.getPinInteractor();
        ((CustomDotsView) ((DotsPinInteractor) pinInteractor).dotsView).owner = new PinInputHandler(0, this);

        timeoutTimeView = findViewById(R.id.timeout_time);

        bottomLinkButton.setOnClickListener(new PinCodeClickListener(this, 0));
        findViewById(R.id.removeBtn).setOnClickListener(new PinCodeClickListener(this, 1));

        compositeDisposable = new CompositeDisposable();
        preferencesHolder = new PinStore(0);

        // An empty PIN list for the current user means first setup, which brings the CREATE state
        // and a toolbar with its own back button.
        noPinSet = !preferencesHolder.hasPin();

        // Lockout tracking runs in CREATE mode when there is no PIN and in INPUT mode otherwise;
        // with a PIN and create_touch_id it stays null.
        lockoutController = noPinSet || !getIntent().getBooleanExtra("create_touch_id", false)
                ? new PinLockController(noPinSet ? TriggerMode.CREATE : TriggerMode.INPUT)
                : null;

        if (noPinSet) {
            findViewById(R.id.pinCodeToolbar).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.title)).setText(R.string.pin_title);
            findViewById(R.id.backButton).setOnClickListener(new PinCodeClickListener(this, 2));
        }

        // INVISIBLE rather than GONE keeps the touch ID button's space in the layout when it is
        // off.
        findViewById(R.id.touchId).setVisibility(((SharedPreferences) preferencesHolder.getStore().getPreferences())
                .getBoolean("touch_id_needed", false) ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.touchId).setOnClickListener(new PinCodeClickListener(this, 3));

        if (noPinSet) {
            setPinState(PIN_STATE.CREATE);
        } else if (getIntent().getBooleanExtra("create_touch_id", false)) {
            final FingerprintPrompt authenticationCallback = new FingerprintPrompt(
                    this,
                    new PinCodeCallback(this, 2),
                    new PinCodeCallback(this, 3));
        } else {
            setPinState(PIN_STATE.INPUT);
        }

        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(24, this));

        VpnSnackbar.liveData.observe(this, new ResultObserver(this, 0));
    }

    @Override
    public final void onDestroy() {
        // The dialog is dismissed before the superclass teardown. The pending action is then
        // removed and compositeDisposable is disposed, so no queued delayed action runs after
        // destruction.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        super.onDestroy();
        if (pendingTimeoutTask != null) {
            mainHandler.removeCallbacks(pendingTimeoutTask);
        }
        compositeDisposable.dispose();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The countdown stops while the screen is paused; onResume restarts it through
        // showLockout.
        if (timerSubscription != null) {
            timerSubscription.dispose();
        }
        if (lockoutController != null) {
            final PinLock pinLock = lockoutController.lockTimer;
            final Long pinLockStartedAt = (Long) pinLock.data;
            // The lock start, in epoch seconds, is stored as an int, and 0 in this key means no
            // lock.
            if (pinLockStartedAt != null && !lockStartLogged) {
                ((SharedPreferences) preferencesHolder.getStore().getPreferences()).edit()
                        .putInt("pin_code_timeout", (int) pinLockStartedAt.longValue()).apply();
                timber.log.Timber.d("Lock started at %s", pinLockStartedAt);
            }
        }
    }

    /**
     * Нажатие на цифровую клавишу клавиатуры ввода пинкода
     *
     * @param v {@link TextView} на который произошло нажатие
     */
    public void onPinKeyboardPressed(View v) {
        ApplicationSmartHome.vibrator.vibrate(2L);
        // The pressed view's text is parsed as the digit, so only keys whose text is a number fit
        // here; other text throws NumberFormatException.
        int pressed = Integer.parseInt(((TextView) v).getText().toString());
        ((DotsPinInteractor) pinInteractor).onDigitEntered(pressed);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (lockoutController != null) {
            final int pinLockStartedAt = ((SharedPreferences) preferencesHolder.getStore().getPreferences())
                    .getInt("pin_code_timeout", 0);
            final long currentTime = System.currentTimeMillis() / 1000;
            final PinLock pinLock = lockoutController.lockTimer;
            // A lock lasts 30 seconds from its start. With 1000 stored, 1025 now gives 25 and the
            // lockout returns, while 1031 gives 31 and the lock clears. With nothing stored, the
            // default 0 makes the gap huge and the else branch runs.
            if (currentTime - ((long) pinLockStartedAt) <= 30) {
                pinLock.data = (long) pinLockStartedAt;
                ((CustomDotsView) ((DotsPinInteractor) pinInteractor).dotsView).selectionEnabled = true;
                showLockout();
            } else {
                pinLock.data = null;
                // Only an expired nonzero value is reset, together with the dots and the INPUT
                // layout; when 0 is stored nothing changes.
                if (((SharedPreferences) preferencesHolder.getStore().getPreferences()).getInt("pin_code_timeout", 0) != 0L) {
                    ((SharedPreferences) preferencesHolder.getStore().getPreferences()).edit()
                            .putInt("pin_code_timeout", 0).apply();
                    ((DotsPinInteractor) pinInteractor).resetDots();
                    setPinState(PIN_STATE.INPUT);
                }
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Reading the current value catches a VPN change that happened while the screen was
        // stopped.
        final Boolean netSwitchToVpn = (Boolean) VpnSnackbar.liveData.getValue();
        if (netSwitchToVpn != null) {
            updateSnackbar(netSwitchToVpn);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Dropping the snackbar here lets the next onStart show it again if the flag is still
        // true.
        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }
    }
}
