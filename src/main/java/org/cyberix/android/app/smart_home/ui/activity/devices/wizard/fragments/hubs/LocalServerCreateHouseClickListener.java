/*
 * Handles the two buttons on LocalServerCreateHouseFragment. Action 0 moves to the next wizard
 * step, and any other action opens the time-zone picker. The picker gets the fragment's parent
 * fragment manager and the fragment's context, and storing the chosen zone is left to a separate
 * fragment-result callback.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.helpers.AppHelper;

public final class LocalServerCreateHouseClickListener implements View.OnClickListener {
    public final int actionId;
    public final LocalServerCreateHouseFragment fragment;

    public LocalServerCreateHouseClickListener(LocalServerCreateHouseFragment localServerCreateHouseFragment, int i) {
        this.actionId = i;
        this.fragment = localServerCreateHouseFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                this.fragment.navigateNext();
                return;
            default:
                LocalServerCreateHouseFragment localServerCreateHouseFragment = this.fragment;
                FragmentManager fragmentManager = localServerCreateHouseFragment.getParentFragmentManager();
                AppHelper.showTimezonePicker(localServerCreateHouseFragment.requireContext(), fragmentManager);
                return;
        }
    }
}
