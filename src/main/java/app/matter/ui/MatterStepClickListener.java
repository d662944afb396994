/*
 * Handles clicks on the Matter device-adding screen, with the behavior chosen by the action code
 * given at construction. Code 0 stops commissioning and restarts the wizard. Code 1 cancels
 * commissioning for the current hub and closes the screen. Any other code asks the host activity
 * for help.
 */
package app.matter.ui;

import android.view.View;

import app.ui.stage.WizardStepFragment;

import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity;
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.WizardActivity;
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.matter.MatterProcessAdding;

public final class MatterStepClickListener implements View.OnClickListener {
    public final int action;
    public final MatterProcessAdding adding;

    public MatterStepClickListener(MatterProcessAdding matterProcessAdding, int i) {
        this.action = i;
        this.adding = matterProcessAdding;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                WizardStepFragment wizardStepFragment = this.adding;
                wizardStepFragment.getDeviceManager().resetAdding();
                WizardActivity wizardActivity = wizardStepFragment.getWizardActivity();
                // When no wizard activity is attached, commissioning stays stopped and no restart
                // happens.
                if (wizardActivity != null) {
                    wizardActivity.restartWizard();
                    return;
                }
                return;
            case 1:
                MatterProcessAdding matterProcessAdding = this.adding;
                // Pending timeout messages are dropped first so that none fires after
                // commissioning is cancelled; passing null removes every callback and message.
                matterProcessAdding.timeoutHandler.removeCallbacksAndMessages(null);
                matterProcessAdding.getDeviceManager().cancelAddDevice(matterProcessAdding.getHubKey());
                matterProcessAdding.getDeviceManager().resetAdding();
                matterProcessAdding.finishActivity();
                return;
            // Any code other than 0 or 1 comes here, and the host activity must be a
            // SmartHomeBaseActivity for the cast to succeed.
            default:
                ((SmartHomeBaseActivity) this.adding.getHostActivity()).needHelp(null);
                return;
        }
    }
}
