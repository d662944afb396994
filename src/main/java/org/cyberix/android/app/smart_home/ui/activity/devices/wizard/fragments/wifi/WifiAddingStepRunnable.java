/*
 * Runnable for the adding flow, chosen by kind. Kind 0 fails the current stage, kinds 1 and 2
 * switch the progress UI to platform connection and device registration, kind 3 shows failure, and
 * kind 4 re-enables the retry button. Any other kind advances WifiConnectTutorFragment once its
 * device network is found. Every kind except that last one expects a WifiFragmentProcessAdding.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.wifi;

import android.view.View;
import android.widget.TextView;

import app.common.screen.BaseActivity;

import app.ui.stage.WizardStepFragment;

import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceAlertHelper;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;

public final class WifiAddingStepRunnable implements Runnable {
    public final int kind;
    public final WizardStepFragment fragment;

    public WifiAddingStepRunnable(WizardStepFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        WifiFragmentProcessAdding adding;
        switch (this.kind) {
            case 0: {
                adding = (WifiFragmentProcessAdding) this.fragment;
                // A manual add shows the generic failure. Otherwise the error path runs only while
                // the fragment is still added, so a run after it has been detached does nothing.
                if (adding.isManualAdd()) {
                    adding.showFailure();
                } else if (adding.isAdded()) {
                    DeviceAlertHelper.reportAddDeviceError(adding.requireContext());
                    adding.getDeviceManager().cancelAddDevice(adding.getHubKey());
                    adding.bindDevice(adding.device);
                    // The error message comes from the stage that was running, so it has to be
                    // read before stage is overwritten with FAILED on the next line.
                    adding.showErrorUi(WifiFragmentProcessAdding.getErrorMessageRes(adding.stage));
                    adding.stage = WifiFragmentProcessAdding.WifiAddingStage.FAILED;
                    ((CyberixButton) adding.viewBinding.stageIcon).setVisibility(View.VISIBLE);
                    adding.cancelPendingConnection();
                }
                return;
            }
            case 1: {
                adding = (WifiFragmentProcessAdding) this.fragment;
                BaseActivity activity = adding.getWizardActivity();
                // Runs only when there is no wizard activity or its serverAvailable flag is false;
                // otherwise the UI is left unchanged.
                if (activity != null ? !activity.getServerAvailable() : true) {
                    adding.showSearchingUi();
                    // Manual add and the default flow both set stage to CONNECTING_PLATFORM and
                    // reset the spinner, but only the default flow schedules a 60000 timeout. The
                    // request flow just hides the hint and keeps its stage.
                    if (adding.isManualAdd()) {
                        adding.stage = WifiFragmentProcessAdding.WifiAddingStage.CONNECTING_PLATFORM;
                        adding.resetSpinner();
                        ((TextView) adding.viewBinding.hintText).setVisibility(View.GONE);
                        ((TextView) adding.viewBinding.restartButton).setText(R.string.device_add_description);
                    } else if (adding.isRequestFlow()) {
                        ((TextView) adding.viewBinding.hintText).setVisibility(View.GONE);
                    } else {
                        adding.scheduleTimeout(60000);
                        adding.stage = WifiFragmentProcessAdding.WifiAddingStage.CONNECTING_PLATFORM;
                        adding.resetSpinner();
                    }

                    ((TextView) adding.viewBinding.statusTitleIcon).setText(R.string.connect_to_platform);
                }
                return;
            }
            case 2: {
                adding = (WifiFragmentProcessAdding) this.fragment;
                // Unlike kind 1, this kind does not check server availability. A manual add leaves
                // the stage unchanged, and only the default flow moves stage to
                // DEVICE_REGISTRATION and schedules a 60000 timeout.
                adding.showSearchingUi();
                if (adding.isManualAdd()) {
                    ((TextView) adding.viewBinding.restartButton).setText(R.string.device_add_description);
                    ((TextView) adding.viewBinding.hintText).setVisibility(View.GONE);
                    adding.resetSpinner();
                } else if (adding.isRequestFlow()) {
                    ((TextView) adding.viewBinding.hintText).setVisibility(View.GONE);
                } else {
                    adding.scheduleTimeout(60000);
                    adding.stage = WifiFragmentProcessAdding.WifiAddingStage.DEVICE_REGISTRATION;
                    adding.resetSpinner();
                }

                ((TextView) adding.viewBinding.statusTitleIcon).setText(R.string.device_registration);
                return;
            }
            case 3: {
                ((WifiFragmentProcessAdding) this.fragment).showFailure();
                return;
            }
            case 4: {
                ((CyberixButton) ((WifiFragmentProcessAdding) this.fragment).viewBinding.stageIcon).setEnabled(true);
                return;
            }
            default: {
                WifiConnectTutorFragment fragment = (WifiConnectTutorFragment) this.fragment;
                // Navigates only while the fragment is resumed and findDeviceNetwork returns
                // non-null; otherwise the run is ignored.
                if (fragment.isResumed() && fragment.findDeviceNetwork() != null) {
                    fragment.navigateNext();
                }
                return;
            }
        }
    }
}
