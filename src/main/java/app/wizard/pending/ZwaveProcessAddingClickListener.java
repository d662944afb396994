/*
 * One click handler serves the Z-Wave process-adding screen, and the clickAction fixed at
 * construction decides what a click does. A value of 0 hands the fragment a WizardConsumer built
 * with 3. A value of 1 stops the running inclusion and closes the flow. Any other value asks the
 * hosting activity for help.
 */
package app.wizard.pending;

import android.view.View;

import app.ui.stage.WizardConsumer;

import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity;
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.zway.FragmentZwaveProcessAdding;

public final class ZwaveProcessAddingClickListener implements View.OnClickListener {
    public final int clickAction;
    public final FragmentZwaveProcessAdding fragment;

    public ZwaveProcessAddingClickListener(FragmentZwaveProcessAdding fragmentZwaveProcessAdding, int action) {
        this.clickAction = action;
        this.fragment = fragmentZwaveProcessAdding;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (clickAction) {
            case 0:
                fragment.getWizardActivityRunIfActive(new WizardConsumer(3));
                return;
            case 1:
                // Pending handler callbacks are dropped first so none of them fire after inclusion
                // is cancelled. The device manager is then reset before finishAdding runs.
                fragment.getTimeoutHandler().removeCallbacksAndMessages(null);
                fragment.getDeviceManager().cancelAddDevice(fragment.getHubKey());
                fragment.getDeviceManager().resetAdding();
                fragment.finishAdding();
                return;
            default:
                ((SmartHomeBaseActivity) fragment.requireActivity()).needHelp(null);
                return;
        }
    }
}
