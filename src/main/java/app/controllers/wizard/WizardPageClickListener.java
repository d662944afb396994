/*
 * Click handler for a NavigationViewHolder page. Kind 0 moves to the next page and, when fine
 * location permission is not granted, reloads gate controller info under a WizardObserver of kind
 * 4, which opens the Wi-Fi screens on success. Kinds 1 and others move back one page.
 */
package app.controllers.wizard;

import android.content.pm.PackageManager;
import android.view.View;

import app.account.callbacks.GateInfoViewModel;

import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.controllers.ControllersWizardActivity;
import org.cyberix.android.iotapi.net.ApiServiceClient;
import org.cyberix.android.iotapi.net.IPlatformVersion;

public final class WizardPageClickListener implements View.OnClickListener {
    public final int kind;
    public final NavigationViewHolder owner;

    public WizardPageClickListener(NavigationViewHolder owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                NavigationViewHolder holder = owner;
                WizardNavigator navigator = holder.adapter.controller;
                // Page indices come from the holder position, e.g. position 2 moves to page 3. The
                // move happens before the permission check, whatever its outcome.
                navigator.selectPage(holder.position + 1);
                ControllersWizardActivity activity = navigator.activity;
                boolean bool = activity.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED;
                if (bool) {
                    ControllersWizardActivity wizardActivity = navigator.activity;
                    GateInfoViewModel gateViewModel = wizardActivity.statusViewModel;
                    // Observers are removed and the value reset before the kind 4 observer
                    // attaches, in the same order as WizardNavigator.startAddingProcess, so only
                    // the new observer reacts to this load.
                    gateViewModel.loadingSubject.removeObservers(wizardActivity);
                    gateViewModel.loadingSubject.reset();
                    activity.statusViewModel.loadingSubject.observe(activity, new WizardObserver(activity, 4));
                    GateInfoViewModel gateViewModel2 = activity.statusViewModel;
                    gateViewModel2.loadGateInfo(((IPlatformVersion) new ApiServiceClient(8).service).getGateControllerInfo());
                }
                return;
            case 1:
                // Back and previous both subtract one from the holder position.
                owner.adapter.controller.selectPage(owner.position - 1);
                return;
            default:
                owner.adapter.controller.selectPage(owner.position - 1);
                return;
        }
    }
}
