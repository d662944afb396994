/*
 * Delayed task for CameraProcessLegacyFragment. Kind 0 advances to the next screen. Any other kind
 * handles a registration timeout: it reports the failure, hides progress, shows a stage-specific
 * error and re-enables retry.
 */
package app.audio;

import android.view.View;

import org.cyberix.android.app.smart_home_services.databinding.ActivityWizardBinding;
import app.wizard.flow.RegistrationStage;
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceAlertHelper;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.feature.camera.ui.onboarding.CameraProcessLegacyFragment;

public final class LegacyProcessRunnable implements Runnable {

    public final int kind;

    public final CameraProcessLegacyFragment fragment;

    public LegacyProcessRunnable(CameraProcessLegacyFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        int i;
        switch (kind) {
            case 0:
                fragment.goNext();
                return;
            default:
                CameraProcessLegacyFragment current = fragment;
                // When N() is false the task returns without reporting anything or changing the
                // screen.
                if (current.isAdded()) {
                    // The add-device error is reported and the progress indicator hidden before
                    // the message is chosen.
                    DeviceAlertHelper.reportAddDeviceError(((CameraHost) current.requireActivity()).getDevice().activity);
                    ActivityWizardBinding wizardBinding = ((CameraHost) current.requireActivity()).getDevice().activity.getBinding();
                    if (wizardBinding != null) {
                        wizardBinding.progressLayout.container.setVisibility(View.GONE);
                    }
                    RegistrationStage registrationStage = current.registrationStage;
                    // Текст ошибки зависит от этапа, на котором истёк таймаут
                    switch (registrationStage) {
                        // Example: a timeout while the stage is CONNECTING shows the platform
                        // error text.
                        case WAITING:
                            i = R.string.feature_camera_device_adding_error_search;
                            break;
                        case CONNECTING:
                            i = R.string.feature_camera_device_adding_error_platform;
                            break;
                        case REGISTER:
                            i = R.string.feature_camera_device_adding_error_registration;
                            break;
                        default:
                            // Stages other than these three throw NoWhenBranchMatchedException, so the retry button
                            // is not re-enabled and the state is not reset.
                            throw new kotlin.NoWhenBranchMatchedException();
                    }
                    // Once the message is shown, the retry button is re-enabled and resetState
                    // runs.
                    current.showError(i);
                    ((CyberixButton) current.requireBinding().retryButton).setEnabled(true);
                    current.cancelLoading();
                    return;
                }
                return;
        }
    }
}
