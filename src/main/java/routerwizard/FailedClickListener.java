/*
 * Buttons of the router-adding-failed step. Kind 0 (main button) tries again from the wizard's
 * start; kind 1 (addition button) leaves the wizard.
 */
package routerwizard;

import android.view.View;

import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.WizardActivity;
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.router.RouterAddingFailedFragment;

public final class FailedClickListener implements View.OnClickListener {
    public final RouterAddingFailedFragment fragment;
    public final int kind;

    public FailedClickListener(RouterAddingFailedFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0) {
            ((WizardActivity) fragment.requireActivity()).restartWizard();
            return;
        }
        fragment.finishActivity();
    }
}
