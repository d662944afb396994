/*
 * Callback for the add-device request on the preparation screen, with clickAction choosing its
 * role. A value of 0 is the success path and continues adding. Any other value is the failure
 * path: it reports the error, shows a short toast and re-enables the next button.
 * onUpdateWithMessage behaves the same, except that on the success path a message of "400" shows
 * the hub-not-ready dialog instead of continuing.
 */
package app.wizard.pending;

import android.widget.Toast;

import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceAlertHelper;
import org.cyberix.android.app.smart_home.ui.activity.devices.RefreshCallback;
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.zway.PrepareZwaveFragment;

public final class PrepareZwaveCallback implements RefreshCallback {
    public final int clickAction;
    public final PrepareZwaveFragment fragment;

    public PrepareZwaveCallback(PrepareZwaveFragment prepareZwaveFragment, int action) {
        this.clickAction = action;
        this.fragment = prepareZwaveFragment;
    }

    private final void clearPendingAdding() {
    }

    private final void resetAddingState() {
    }

    @Override // org.cyberix.android.app.smart_home.ui.activity.devices.RefreshCallback
    public final void onUpdate() {
        switch (clickAction) {
            case 0:
                fragment.continueAdding();
                return;
            default:
                DeviceAlertHelper.reportAddDeviceError(fragment.requireContext());
                Toast.makeText(fragment.requireContext(), "Adding failed", 0).show();
                // Re-enabling the button here lets the user try again after a failed attempt.
                fragment.binding.nextButton.setEnabled(true);
                return;
        }
    }

    @Override // org.cyberix.android.app.smart_home.ui.activity.devices.RefreshCallback
    public final void onClose() {
    }

    @Override // org.cyberix.android.app.smart_home.ui.activity.devices.RefreshCallback
    public final void onUpdateWithMessage(String message) {
        switch (clickAction) {
            case 0:
                // The literal is compared first, so a null message causes no exception and simply
                // falls through to continueAdding.
                if ("400".equals(message)) {
                    fragment.showHubNotReadyDialog();
                } else {
                    fragment.continueAdding();
                }
                return;
            default:
                DeviceAlertHelper.reportAddDeviceError(fragment.requireContext());
                Toast.makeText(fragment.requireContext(), "Adding failed", 0).show();
                fragment.binding.nextButton.setEnabled(true);
                return;
        }
    }
}
