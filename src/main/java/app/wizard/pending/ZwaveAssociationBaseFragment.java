/*
 * Base class for wizard steps that receive device-association events on the main thread and route
 * them by kind and state. An error shows the hub-not-ready dialog on every step except
 * ActivateZwaveFragment. A timeout is handled only on ActivateZwaveFragment, which cancels
 * inclusion and shows its timeout error. Otherwise a START state calls the abstract
 * onAssociationStart, and PROGRESS calls onAssociationProgress, which does nothing unless a
 * subclass overrides it.
 */
package app.wizard.pending;

import app.ui.stage.WizardStepFragment;
import app.ui.widgets.TwoButtonDialog;
import app.util3.AppUtils;

import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceAlertHelper;
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.zway.ActivateZwaveFragment;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.iotapi.net.messages.DeviceAssociationMessage;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class ZwaveAssociationBaseFragment extends WizardStepFragment {

    public boolean isNotActivateFragment() {
        return !(this instanceof ActivateZwaveFragment);
    }

    /**
     * The device manager is reset even when the dialog is already showing; the early return only
     * keeps a second dialog from stacking on the first. pendingSubscription keeps the dialog so
     * that later calls can make this check.
     */
    public void showHubNotReadyDialog() {
        getDeviceManager().resetAdding();
        TwoButtonDialog twoButtonDialog = this.pendingSubscription;
        if (twoButtonDialog != null && twoButtonDialog.isShowing()) {
            return;
        }
        TwoButtonDialog twoButtonDialog2 = new TwoButtonDialog(requireContext(), getString(R.string.error), getString(R.string.hub_not_ready), getString(R.string.ok));
        this.pendingSubscription = twoButtonDialog2;
        twoButtonDialog2.showSingleButton();
    }

    public void onAssociationProgress() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceAssociation(DeviceAssociationMessage deviceAssociationMessage) {
        // The checks run in this order, so an error on ActivateZwaveFragment skips this branch and
        // can still reach the timeout branch or the state dispatch below.
        if (deviceAssociationMessage.isError() && isNotActivateFragment()) {
            showHubNotReadyDialog();
            return;
        }
        if (deviceAssociationMessage.isTimeout() && (this instanceof ActivateZwaveFragment)) {
            ActivateZwaveFragment activateZwaveFragment = (ActivateZwaveFragment) this;
            activateZwaveFragment.getDeviceManager().cancelAddDevice(activateZwaveFragment.getHubKey());
            activateZwaveFragment.getDeviceManager().resetAdding();
            // Inclusion is cancelled and the manager reset before the error is reported and
            // logged, so no inclusion is left running when the timeout error appears.
            DeviceAlertHelper.reportAddDeviceError(activateZwaveFragment.requireContext());
            AppUtils.logZwayError(activateZwaveFragment.requireContext(), "DEVICE_ASSOCIATION_TIMEOUT");
            activateZwaveFragment.showTimeoutError();
            return;
        }
        // The literal comparisons treat a null associationState as neither state, so no handler is
        // called.
        if ("START".equals(deviceAssociationMessage.associationState)) {
            onAssociationStart();
        } else if ("PROGRESS".equals(deviceAssociationMessage.associationState)) {
            onAssociationProgress();
        }
    }

    public abstract void onAssociationStart();
}
