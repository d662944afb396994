/*
 * Buttons of the router-added step. Kind 0 (main button) ends the wizard: the step has no
 * destination, so onNextScreen closes it. Kind 1 (addition button) starts the wizard again for
 * another router.
 */
package routerwizard;

import android.view.View;

import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.WizardActivity;
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.router.RouterAddingSuccessFragment;

public final class SuccessClickListener implements View.OnClickListener {
    public final RouterAddingSuccessFragment fragment;
    public final int kind;

    public SuccessClickListener(RouterAddingSuccessFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0) {
            fragment.onNextScreen();
            return;
        }
        ((WizardActivity) fragment.requireActivity()).restartWizard();
    }
}
