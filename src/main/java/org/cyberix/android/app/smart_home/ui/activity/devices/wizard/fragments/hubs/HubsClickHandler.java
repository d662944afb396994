/*
 * Routes clicks from several hub-wizard screens through one listener. The actionId fixed at
 * construction picks the branch, and each branch casts the stored fragment to the one screen type
 * it serves. Branches read input from that fragment's bindings, pass it to view models, navigate,
 * or close the host activity with a result. A handler must be built with the fragment type its id
 * expects, or the cast in onClick throws ClassCastException.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs;

import android.content.Intent;
import android.os.BaseBundle;
import android.view.View;

import logging.Logger;

import org.cyberix.android.app.smart_home_services.R;

import app.ui.stage.WizardStepFragment;

import app.ui.widgets.TwoButtonDialog;

public final class HubsClickHandler implements View.OnClickListener {
    /**
     * Picks the branch in onClick: 0 is the login form, 1 the addition-type next step, 2 finishing
     * local-server setup, 3 and 4 close screens, and any other value shows the leave-page dialog.
     */
    public final int actionId;
    public final WizardStepFragment fragment;

    public HubsClickHandler(WizardStepFragment wizardStepFragment, int i) {
        this.actionId = i;
        this.fragment = wizardStepFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String houseKey;
        switch (this.actionId) {
            case 0:
                AuthLocalCenterFragment authLocalCenterFragment = (AuthLocalCenterFragment) this.fragment;
                String login = authLocalCenterFragment.binding.firstInput.getText().toString();
                String password = authLocalCenterFragment.binding.secondInput.getText().toString();
                // The login request starts before the credentials are copied. The copies in
                // AuthCredentialsViewModel are the same fields LocalServerAuthObserver reads to
                // log in again after a registration succeeds.
                authLocalCenterFragment.centerViewModel.login(login, password);
                AuthCredentialsViewModel authCredentialsViewModel = authLocalCenterFragment.hubViewModel;
                authCredentialsViewModel.login = login;
                authCredentialsViewModel.password = password;
                // Disabled so a second tap cannot send another login while the first is pending;
                // this handler never enables it again.
                authLocalCenterFragment.binding.button.setEnabled(false);
                return;
            case 1:
                ((ChooseAdditionTypeFragment) this.fragment).navigateNext();
                return;
            case 2:
                EndSetupLocalServerFragment endSetupLocalServerFragment = (EndSetupLocalServerFragment) this.fragment;
                BaseBundle bundle = endSetupLocalServerFragment.getArguments();
                // With no arguments bundle, or no HOUSE_KEY in it, the house key is the empty
                // string, so the result intent always carries a non-null extra.
                if (bundle != null) {
                    houseKey = bundle.getString("HOUSE_KEY", "");
                } else {
                    houseKey = "";
                }
                Logger.INSTANCE.info("local center added, go to house %s", houseKey);
                Intent intent = new Intent();
                intent.putExtra("keyLocalHouseIdCloud", houseKey);
                // The result is set before finish so the caller receives the code and the house
                // key extra when the activity closes.
                endSetupLocalServerFragment.requireActivity().setResult(4165466, intent);
                endSetupLocalServerFragment.requireActivity().finish();
                return;
            case 3:
                ((HubsAddSuccessFragment) this.fragment).getWizardActivity().finish();
                return;
            case 4:
                ((HubsReloadFragment) this.fragment).finishActivity();
                return;
            default:
                // Every actionId outside 0 to 4 lands here, so this branch assumes a
                // LocalServerProcessAddingFragment.
                LocalServerProcessAddingFragment localServerProcessAddingFragment = (LocalServerProcessAddingFragment) this.fragment;
                Logger.INSTANCE.debug("showExitDialog", new Object[0]);
                // The second text is empty unless isSlUpdate holds. The dialog is kept in
                // pendingTask, and its right button gets ServerAddingErrorAction for the same
                // fragment before the dialog is shown.
                localServerProcessAddingFragment.pendingTask = new TwoButtonDialog(localServerProcessAddingFragment.requireContext(), localServerProcessAddingFragment.getString(R.string.leave_page), localServerProcessAddingFragment.isSlUpdate() ? localServerProcessAddingFragment.getString(R.string.cancel_update) : "", localServerProcessAddingFragment.getString(R.string.cancel), localServerProcessAddingFragment.getString(R.string.exit_string));
                ((TwoButtonDialog) localServerProcessAddingFragment.pendingTask).rightClickAction = new ServerAddingErrorAction(localServerProcessAddingFragment);
                ((TwoButtonDialog) localServerProcessAddingFragment.pendingTask).showDualButtons();
                return;
        }
    }
}
