/*
 * Click handler for WifiFragmentProcessAdding buttons, chosen by kind. Kind 0 opens the activity's
 * help, kind 1 restarts the wizard when a wizard activity exists, and any other kind aborts adding
 * and goes back.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.wifi;

import android.view.View;

import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity;
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.WizardActivity;

public final class WifiAddingClickListener implements View.OnClickListener {
    public final int kind;
    public final WifiFragmentProcessAdding adding;

    public WifiAddingClickListener(WifiFragmentProcessAdding adding, int kind) {
        this.kind = kind;
        this.adding = adding;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0: {
                ((SmartHomeBaseActivity) this.adding.requireActivity()).needHelp(null);
                break;
            }
            case 1: {
                WizardActivity activity = this.adding.getWizardActivity();
                if (activity != null) {
                    activity.restartWizard();
                }

                break;
            }
            default: {
                WifiFragmentProcessAdding adding = this.adding;
                // Removes every pending callback and message on handler first, so no scheduled
                // step runs after leaving. Only then are the pending connection cancelled, the
                // device released and back navigation performed.
                adding.handler.removeCallbacksAndMessages(null);
                adding.cancelPendingConnection();
                adding.bindDevice(adding.device);
                adding.goBack();
                return;
            }
        }
    }
}
