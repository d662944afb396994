/*
 * Handles clicks on a wizard step owned by a WizardViewHolder, with type choosing the action. Type
 * 0 clears extendedFlow and starts a QR scan. Type 1 replays the click on the QR-manual layout's
 * scan button. Types 2 and 3 select page 1, and any other type sets extendedFlow and selects page
 * 3.
 */
package app.controllers.wizard;

import android.view.View;
import android.widget.FrameLayout;

import org.cyberix.android.app.smart_home_services.databinding.LayoutControllersWizardQrManualBinding;

public final class StepClickListener implements View.OnClickListener {
    public final int type;
    public final WizardViewHolder owner;

    public StepClickListener(WizardViewHolder owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        WizardViewHolder owner = this.owner;
        switch (type) {
            case 0:
                // extendedFlow is cleared here, so WifiPasswordViewHolder.submit will later start
                // the adding process instead of only moving on.
                owner.viewModel.extendedFlow = false;
                ControllersWizardAdapter viewModel = owner.viewModel;
                viewModel.controller.startQrScan(true);
                return;
            case 1:
                ((LayoutControllersWizardQrManualBinding) owner.binding).scanButton.performClick();
                return;
            case 2:
                WizardNavigator controller = owner.viewModel.controller;
                controller.selectPage(1);
                return;
            case 3:
                WizardNavigator controller1 = owner.viewModel.controller;
                controller1.selectPage(1);
                return;
            default:
                owner.viewModel.extendedFlow = true;
                owner.viewModel.controller.selectPage(3);
                return;
        }
    }
}
