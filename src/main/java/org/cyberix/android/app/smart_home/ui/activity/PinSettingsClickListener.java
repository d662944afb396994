/*
 * Click handler for PinCodeSettingsActivity; the mode selects the target. Modes 0 and 2 flip the
 * PIN and biometrics switches, mode 1 opens the PIN sheet, and every other mode (the back button
 * uses 3) closes the screen.
 */
package org.cyberix.android.app.smart_home.ui.activity;

import android.view.View;

import org.cyberix.android.designapi.CyberixListItem;
import app.helpers.AppHelper;

public final class PinSettingsClickListener implements View.OnClickListener {
    public final int mode;
    public final PinCodeSettingsActivity activity;

    public PinSettingsClickListener(PinCodeSettingsActivity pinCodeSettingsActivity, int i) {
        this.mode = i;
        this.activity = pinCodeSettingsActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            // Tapping the row inverts its switch without raising pinSwitchUpdating, so the change
            // goes through the same checks as a direct switch toggle.
            case 0:
                PinCodeSettingsActivity pinCodeSettingsActivity = this.activity;
                CyberixListItem cyberixListItem = pinCodeSettingsActivity.pinSwitchItem;
                AppHelper.setTrailingSwitchChecked(cyberixListItem, !AppHelper.isTrailingSwitchChecked(cyberixListItem));
                break;
            case 1:
                int i = PinCodeSettingsActivity.DEFAULT_INDEX;
                // The change-PIN button reuses the creation sheet; showPinSheet does nothing if a
                // sheet is already open.
                activity.showPinSheet();
                break;
            case 2:
                PinCodeSettingsActivity pinCodeSettingsActivity2 = this.activity;
                CyberixListItem cyberixListItem2 = pinCodeSettingsActivity2.biometricsItem;
                // The same inversion as mode 0, applied to the biometrics row. biometricsUpdating
                // stays false.
                AppHelper.setTrailingSwitchChecked(cyberixListItem2, !AppHelper.isTrailingSwitchChecked(cyberixListItem2));
                break;
            default:
                int i2 = PinCodeSettingsActivity.DEFAULT_INDEX;
                this.activity.finish();
                break;
        }
    }
}
