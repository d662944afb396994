/*
 * Callbacks two screens hand to what they open. The scanner's manual MAC sheet (DskBottomSheet
 * helper) passes the typed code to CaptureActivity.checkMac, as a scanned code without a mode of
 * its own goes; a code it refuses shows the invalid-code dialog. The PIN settings screen hears
 * "pin_code_created" from its PIN sheet: creation is over and the switch shows the stored state,
 * as when the sheet is closed.
 */
package org.cyberix.android.app.smart_home.ui.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentResultListener;

import app.events.ActivityEventCallback;

public final class ActivityCallbacks implements ActivityEventCallback, FragmentResultListener {
    public final CaptureActivity captureActivity;
    public final PinCodeSettingsActivity pinSettingsActivity;

    public ActivityCallbacks(CaptureActivity activity) {
        this.captureActivity = activity;
        this.pinSettingsActivity = null;
    }

    public ActivityCallbacks(PinCodeSettingsActivity activity) {
        this.captureActivity = null;
        this.pinSettingsActivity = activity;
    }

    @Override
    public void onEvent(Object value) {
        String code = value == null ? "" : value.toString();
        if (!captureActivity.checkMac(code)) {
            captureActivity.showInvalidQrDialog();
        }
    }

    @Override
    public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
        pinSettingsActivity.isCreatingPin = false;
        pinSettingsActivity.applyPinState(pinSettingsActivity.pinStore.isPinNeeded());
    }
}
