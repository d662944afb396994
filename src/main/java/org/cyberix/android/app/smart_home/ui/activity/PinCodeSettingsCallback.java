/*
 * Kotlin one-argument callback that receives the new checked state of a switch on
 * PinCodeSettingsActivity. Mode 0 handles the biometrics switch; every other mode handles the PIN
 * switch. Each mode first checks its activity guard flag, so changes made from code are ignored.
 * Turning a switch off writes the preferences at once. Turning it on starts a flow whose outcome
 * is saved later by the activity.
 */
package org.cyberix.android.app.smart_home.ui.activity;

import android.content.SharedPreferences;
import android.content.Intent;
import android.view.View;

import app.session.PinStore;
import app.util.PinPreferences;
import app.text2.Utils;

public final class PinCodeSettingsCallback implements kotlin.jvm.functions.Function1 {
    public final int mode;
    public final PinCodeSettingsActivity activity;

    public PinCodeSettingsCallback(PinCodeSettingsActivity obj, int i) {
        this.mode = i;
        this.activity = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (mode) {
            case 0:
                boolean checked = ((Boolean) obj).booleanValue();
                PinCodeSettingsActivity settingsActivity = activity;
                // This is skipped while setBiometricsChecked is updating the switch from code.
                if (!settingsActivity.biometricsUpdating) {
                    if (checked) {
                        // The flag is set before either path, so onActivityResult or the error
                        // dialog knows a biometric enable is pending.
                        settingsActivity.isConfirmingBiometrics = true;
                        if (settingsActivity.isBiometricUnavailable()) {
                            settingsActivity.setBiometricsChecked(false);
                            settingsActivity.showBiometricError();
                        } else {
                            // PinCodeActivity is started with create_touch_id and request code 11.
                            // onActivityResult then stores touch_id_needed true only when the
                            // result code is 11.
                            Intent intent = new Intent(settingsActivity, PinCodeActivity.class);
                            intent.putExtra("create_touch_id", true);
                            settingsActivity.startActivityForResult(intent, 11, null);
                        }
                    } else {
                        settingsActivity.isConfirmingBiometrics = false;
                        Utils.putBoolean(
                                (SharedPreferences) settingsActivity.pinStore.getStore().getPreferences(),
                                "touch_id_needed", false);
                    }
                }
                return kotlin.Unit.INSTANCE;
            default:
                boolean isChecked = ((Boolean) obj).booleanValue();
                PinCodeSettingsActivity pinActivity = activity;
                // This is skipped while applyPinState is updating the switch from code.
                if (!pinActivity.pinSwitchUpdating) {
                    if (isChecked) {
                        // A second "on" event while the sheet is already being created is ignored.
                        if (!pinActivity.isCreatingPin) {
                            pinActivity.isCreatingPin = true;
                            pinActivity.showPinSheet();
                        }
                    } else {
                        // Turning the PIN off also clears biometrics, because biometric unlock
                        // depends on the PIN. refreshBiometrics then hides the biometrics row.
                        PinPreferences holder = pinActivity.pinStore.getStore();
                        Utils.putBoolean(holder.getPreferences(), "pin_needed", false);
                        Utils.putBoolean(holder.getPreferences(), "touch_id_needed", false);
                        pinActivity.changePinButton.setVisibility(View.GONE);
                        pinActivity.refreshBiometrics();
                    }
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
