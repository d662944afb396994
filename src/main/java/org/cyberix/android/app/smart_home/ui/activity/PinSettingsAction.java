/*
 * Kotlin no-argument callback used by PinCodeSettingsActivity's error dialog and PIN sheet. Mode 0
 * opens system settings to enroll biometrics. Mode 1 closes the error dialog. Every other mode
 * ends PIN creation and re-syncs the PIN switch to the stored value.
 */
package org.cyberix.android.app.smart_home.ui.activity;

import android.content.Intent;
import android.os.Build;

import app.session.PinStore;

public final class PinSettingsAction implements kotlin.jvm.functions.Function0 {
    public final int mode;
    public final PinCodeSettingsActivity activity;

    public PinSettingsAction(PinCodeSettingsActivity obj, int i) {
        this.mode = i;
        this.activity = obj;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                PinCodeSettingsActivity settingsActivity = activity;
                // The flag is set before leaving the app, so onResume can re-check biometric
                // status when the user comes back.
                settingsActivity.awaitingBiometricSettings = true;
                // API 30 and later support the biometric enrollment screen; 255 asks for the
                // BIOMETRIC_WEAK class. Older versions fall back to the general security settings.
                if (Build.VERSION.SDK_INT >= 30) {
                    Intent intent = new Intent("android.settings.BIOMETRIC_ENROLL");
                    intent.putExtra("android.provider.extra.BIOMETRIC_AUTHENTICATORS_ALLOWED", 255);
                    settingsActivity.startActivity(intent);
                } else {
                    settingsActivity.startActivity(new Intent("android.settings.SECURITY_SETTINGS"));
                }
                break;
            case 1:
                activity.biometricErrorDialog.dismiss();
                break;
            default:
                PinCodeSettingsActivity pinActivity = activity;
                // Used as the sheet's dismiss callback. If the sheet closes while pin_needed is
                // still false, applyPinState turns the switch back off.
                pinActivity.isCreatingPin = false;
                pinActivity.applyPinState(pinActivity.pinStore.isPinNeeded());
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
