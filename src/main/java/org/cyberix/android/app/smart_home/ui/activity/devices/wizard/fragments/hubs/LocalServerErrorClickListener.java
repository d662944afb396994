/*
 * Handles the two buttons of LocalServerErrorFragment. Action 0 restarts the whole wizard, and any
 * other action opens SupportCenterActivity.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs;

import android.content.Intent;
import android.view.View;

import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.WizardActivity;
import org.cyberix.android.app.smart_home.ui.activity.home.support_center.SupportCenterActivity;

public final class LocalServerErrorClickListener implements View.OnClickListener {
    public final int actionId;
    public final LocalServerErrorFragment fragment;

    public LocalServerErrorClickListener(LocalServerErrorFragment localServerErrorFragment, int i) {
        this.actionId = i;
        this.fragment = localServerErrorFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                ((WizardActivity) this.fragment.requireActivity()).restartWizard();
                return;
            default:
                Intent intent = new Intent(this.fragment.requireActivity(), SupportCenterActivity.class);
                // The intent carries flag value 67108864 and is started through the fragment
                // rather than through the activity.
                intent.addFlags(67108864);
                this.fragment.startActivity(intent);
                return;
        }
    }
}
