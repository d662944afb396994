/*
 * Settings screen for the app PIN lock and the optional biometric unlock. Both are stored as the
 * pin_needed and touch_id_needed booleans in PinStore's SharedPreferences. User toggles go through
 * PinCodeSettingsCallback. Turning the PIN on opens a PinCodeSheet bottom sheet; confirming
 * biometrics starts PinCodeActivity for a result, handled in onActivityResult. Programmatic switch
 * updates are bracketed by the pinSwitchUpdating and biometricsUpdating flags so the callbacks
 * ignore them. Creation and confirmation progress survives recreation through saved instance
 * state. A snackbar driven by VpnSnackbar.liveState is shown from onStart and removed in onStop.
 */
package org.cyberix.android.app.smart_home.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.biometric.BiometricManager;

import app.ui.window.DialogBarColors;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButtonPlain;
import org.cyberix.android.designapi.CyberixListItem;

import app.session.PinStore;
import app.session.StorageHelper;
import messages.PopupSnackbar;
import app.ui.VpnSnackbar;
import app.ui.widgets.TwoButtonDialog;
import app.ui.widgets.BottomSheetFragment;
import app.helpers.AppHelper;
import app.text2.Utils;
import app.util2.SharedHelpers;
import common.FontScaleKt;
import app.home.ui.HomeUtils;
import logging.Logger3;
import screen.ScreenCallback;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;

public class PinCodeSettingsActivity extends AppCompatActivity implements ScreenCallback {
    public static final int DEFAULT_INDEX = 0;

    public CyberixListItem biometricsItem;
    public CyberixListItem pinSwitchItem;
    public CyberixButtonPlain changePinButton;
    public View biometricsDivider;
    public PopupSnackbar statusBanner;

    /**
     * True from the moment the PIN sheet is requested until it is dismissed or a result arrives.
     * It stops a second sheet from being opened by repeated toggles.
     */
    public boolean isCreatingPin = false;
    /**
     * While true, PinCodeSettingsCallback ignores changes of the PIN switch, because applyPinState
     * is setting it from code.
     */
    public boolean pinSwitchUpdating = false;
    /**
     * The same guard as pinSwitchUpdating, but for the biometrics switch, set inside
     * setBiometricsChecked.
     */
    public boolean biometricsUpdating = false;
    /**
     * Set before system biometric settings are opened; onResume reads it once and clears it when
     * the user returns.
     */
    public boolean awaitingBiometricSettings;
    /** Set while the user turns biometrics on and the confirmation is still pending */
    public boolean isConfirmingBiometrics = false;
    public TwoButtonDialog biometricErrorDialog;
    /**
     * Gives access to the shared preferences holding pin_needed and touch_id_needed.
     */
    public PinStore pinStore;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_pin_settings;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HomeUtils.setupActivity(this);

        pinStore = new PinStore(0);

        // Restores creation and confirmation progress saved in onSaveInstanceState, so a rotation
        // mid-flow keeps the same state.
        if (savedInstanceState != null) {
            isCreatingPin = savedInstanceState.getBoolean("is_creating_pin", false);
            isConfirmingBiometrics = savedInstanceState.getBoolean("is_confirming_biometrics", false);
        }

        View backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new PinSettingsClickListener(this, 3));

        pinSwitchItem = (CyberixListItem) findViewById(R.id.pinSwitchItem);
        changePinButton = (CyberixButtonPlain) findViewById(R.id.changePinButton);
        biometricsItem = (CyberixListItem) findViewById(R.id.biometricsItem);
        biometricsDivider = findViewById(R.id.biometricsDivider);

        // Init state
        AppHelper.setTrailingSwitchChecked(pinSwitchItem, pinStore.isPinNeeded());
        changePinButton.setVisibility(pinStore.isPinNeeded() ? View.VISIBLE : View.GONE);
        AppHelper.setTrailingSwitchChangeListener(pinSwitchItem, new PinCodeSettingsCallback(this, 1));
        pinSwitchItem.setOnClickListener(new PinSettingsClickListener(this, 0));
        changePinButton.setOnClickListener(new PinSettingsClickListener(this, 1));

        refreshBiometrics();

        // Banner updates follow the live VPN state while this activity's lifecycle is active.
        VpnSnackbar.liveState.observe(this, new ResultObserver(this, 1));

        getSupportFragmentManager().setFragmentResultListener("pin_code_created", this, new ActivityCallbacks(this));

        // A sheet restored by the fragment manager after recreation is a new instance, so its
        // dismiss and colour callbacks are set again. If no sheet survived, no PIN creation can be
        // in progress, and the restored flag is cleared.
        Fragment existing = getSupportFragmentManager().findFragmentByTag("pin_code_sheet");
        if (existing instanceof BottomSheetFragment) {
            BottomSheetFragment sheet = (BottomSheetFragment) existing;
            sheet.onDismissCallback = new PinSettingsAction(this, 2);
            sheet.onViewDestroyedCallback = new DialogBarColors(R.color.white, true);
        } else {
            isCreatingPin = false;
        }
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SharedHelpers.applyRippleColor(this, null, null, null, R.color.bg_accent);
    }

    public final void refreshBiometrics() {
        // 255 requests the BIOMETRIC_WEAK authenticator class. Result 12 is
        // BIOMETRIC_ERROR_NO_HARDWARE, the only code that hides the option. Other failures still
        // show it and are handled on toggle.
        int canAuth = BiometricManager.from(this).canAuthenticate(255);
        boolean biometricsAvailable = canAuth != 12;
        // The biometrics row is shown only when a PIN is enabled. Turning the PIN off therefore
        // hides it on the next refresh.
        boolean visible = pinStore.isPinNeeded() && biometricsAvailable;
        biometricsItem.setVisibility(visible ? View.VISIBLE : View.GONE);
        biometricsDivider.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (visible) {
            // setBiometricsChecked brackets the update with the guard flag, and the listener is
            // attached only after it. Restoring the stored value therefore starts no confirmation.
            setBiometricsChecked(((SharedPreferences) pinStore.getStore().getPreferences())
                    .getBoolean("touch_id_needed", false));
            AppHelper.setTrailingSwitchChangeListener(biometricsItem,
                    new PinCodeSettingsCallback(this, 0));
            biometricsItem.setOnClickListener(new PinSettingsClickListener(this, 2));
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The current value is applied at once, since the observer registered in onCreate may not
        // fire again when the activity returns to the foreground.
        Boolean isOnline = (Boolean) VpnSnackbar.liveState.getValue();
        if (isOnline != null) {
            updateStatusBanner(isOnline);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // The banner is tied to the visible screen; dropping the reference lets onStart create a
        // fresh one.
        if (statusBanner != null) {
            statusBanner.dismiss();
            statusBanner = null;
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_creating_pin", isCreatingPin);
        outState.putBoolean("is_confirming_biometrics", isConfirmingBiometrics);
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(FontScaleKt.resetFontScale(newBase));
    }

    @Override
    public final void onDestroy() {
        // The dialog is closed before the activity goes away, so its window does not outlive the
        // activity.
        if (biometricErrorDialog != null) {
            biometricErrorDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger3.log.debug("onActivityResult %s", new Object[]{requestCode});
        // Any result ends the creation and confirmation flows. The confirmation flag is copied
        // first because each branch needs to know whether biometrics were being enabled.
        isCreatingPin = false;
        boolean wasConfirmingBiometrics = isConfirmingBiometrics;
        isConfirmingBiometrics = false;

        // For result 10, the PIN switch is re-synced to the stored pin_needed value and a pending
        // biometric request is undone. For result 11, the values are saved and the UI updated. Any
        // other result undoes a pending biometric request only.
        if (resultCode == 10) {
            applyPinState(pinStore.isPinNeeded());
            if (wasConfirmingBiometrics) setBiometricsChecked(false);
        } else if (resultCode == 11) {
            // The PIN code was confirmed: enable it, and biometrics if they were requested
            if (wasConfirmingBiometrics) {
                Utils.putBoolean((SharedPreferences) pinStore.getStore().getPreferences(),
                        "touch_id_needed", true);
            }
            SharedPreferences.Editor editor =
                    ((SharedPreferences) pinStore.getStore().getPreferences()).edit();
            editor.putBoolean("pin_needed", true);
            editor.apply();
            applyPinState(true);
            // The biometrics row is refreshed after pin_needed is written, because its visibility
            // depends on an enabled PIN.
            refreshBiometrics();
        } else {
            if (wasConfirmingBiometrics) {
                // The error dialog is shown only when the device status explains the failure (see
                // isBiometricUnavailable). The switch and the stored flag are reset in either
                // case.
                if (isBiometricUnavailable()) {
                    showBiometricError();
                }
                setBiometricsChecked(false);
                Utils.putBoolean((SharedPreferences) pinStore.getStore().getPreferences(),
                        "touch_id_needed", false);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The flag is cleared before the check, so the settings return is handled only once. The
        // switch is turned on only if the device no longer reports one of the blocking codes.
        if (awaitingBiometricSettings) {
            awaitingBiometricSettings = false;
            if (!isBiometricUnavailable()) {
                setBiometricsChecked(true);
                Utils.putBoolean((SharedPreferences) pinStore.getStore().getPreferences(),
                        "touch_id_needed", true);
            }
        }
    }

    /**
     * The guard flag is raised only around the switch update so the PIN callback does not treat it
     * as a user toggle. The button visibility needs no guard.
     */
    public final void applyPinState(boolean hasPin) {
        pinSwitchUpdating = true;
        AppHelper.setTrailingSwitchChecked(pinSwitchItem, hasPin);
        pinSwitchUpdating = false;
        changePinButton.setVisibility(hasPin ? View.VISIBLE : View.GONE);
    }

    public final void showBiometricError() {
        biometricErrorDialog = new TwoButtonDialog(this,
                getString(R.string.error_biometric_enable_failed),
                getString(R.string.error_msg_biometric_enable_failed),
                getString(R.string.close),
                getString(R.string.to_settings));
        // The right button runs PinSettingsAction mode 0, which opens the system enrollment or
        // security settings. The left button runs mode 1, which only closes this dialog.
        biometricErrorDialog.rightClickAction = new PinSettingsAction(this, 0);
        biometricErrorDialog.leftClickAction = new PinSettingsAction(this, 1);
        biometricErrorDialog.showDualButtons();
    }

    public final void setBiometricsChecked(boolean checked) {
        biometricsUpdating = true;
        AppHelper.setTrailingSwitchChecked(biometricsItem, checked);
        biometricsUpdating = false;
    }

    public final boolean isBiometricUnavailable() {
        // With the BIOMETRIC_WEAK request, 11 is BIOMETRIC_ERROR_NONE_ENROLLED, 15
        // BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED and -2 BIOMETRIC_ERROR_UNSUPPORTED. Other
        // failure codes, such as a temporarily unavailable sensor, return false here.
        int canAuth = BiometricManager.from(this).canAuthenticate(255);
        return canAuth == 11
                || canAuth == 15
                || canAuth == -2;
    }

    public final void showPinSheet() {
        // Only one sheet with this tag may exist; an existing sheet makes this call a no-op.
        if (getSupportFragmentManager().findFragmentByTag("pin_code_sheet") != null) return;
        PinCodeSheet content = new PinCodeSheet();
        BottomSheetFragment sheet = new BottomSheetFragment();
        Bundle args = new Bundle();
        args.putString("title", "");
        args.putBoolean("with_grabber", true);
        args.putBoolean("is_full_height", true);
        args.putBoolean("with_close_button", true);
        sheet.setArguments(args);
        sheet.contentFragment = content;
        sheet.setBackgroundColor(null);
        // The dismiss callback, PinSettingsAction mode 2, re-syncs the switch when the sheet
        // closes. The same two callbacks are set again in onCreate for a restored sheet.
        sheet.onDismissCallback = new PinSettingsAction(this, 2);
        sheet.onViewDestroyedCallback = new DialogBarColors(R.color.white, true);
        sheet.show(getSupportFragmentManager(), "pin_code_sheet");
    }

    public final void updateStatusBanner(Boolean isOnline) {
        // A banner is created only when the value is true, none is showing, and the user has not
        // dismissed it before. A false value removes a visible banner; null changes nothing.
        if (isOnline != null && isOnline && statusBanner == null && !VpnSnackbar.isVpnSnackbarDismissed(this)) {
            statusBanner = VpnSnackbar.showVpnSnackbar(findViewById(android.R.id.content), 0);
            statusBanner.show();
            return;
        }
        if (isOnline != null && !isOnline && statusBanner != null) {
            statusBanner.dismiss();
            statusBanner = null;
        }
    }
}
