/*
 * Buttons of the router-found step. Kind 0 (secondary button) leaves the wizard: with the status
 * still DEFAULT the step has no destination, so onNextScreen closes it. Kind 1 (primary button)
 * adds the found router to the hub through the device manager; the step's timeoutTask
 * (RouterCheckCallback) then marks it SUCCESSFUL or ERROR and moves on.
 */
package routerwizard;

import android.view.View;

import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity;
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.router.RouterFoundFragment;

public final class FoundClickListener implements View.OnClickListener {
    public final RouterFoundFragment fragment;
    public final int kind;

    public FoundClickListener(RouterFoundFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0) {
            fragment.onNextScreen();
            return;
        }
        view.setEnabled(false);
        fragment.getDeviceManager().startAddDevice(fragment.getHubKey(), fragment.routerInfo,
                (SmartHomeBaseActivity) fragment.requireActivity(), fragment.timeoutTask);
    }
}
