/*
 * Click handler for WizardViewHolder's viewType 1 page. Kind 0 is the apply button and acts on the
 * checked radio button; any other kind is the back button and finishes the activity.
 */
package app.controllers.wizard;

import android.content.Intent;
import android.view.View;

import app.ui.binding.RadioGroupBinding;

import org.cyberix.android.app.smart_home.ui.activity.CaptureActivity;
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.controllers.ControllersWizardActivity;

public final class WizardOptionClickListener implements View.OnClickListener {
    public final int kind;
    public final WizardViewHolder owner;

    public WizardOptionClickListener(WizardViewHolder owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                WizardViewHolder holder = this.owner;
                ControllersWizardAdapter viewModel = holder.viewModel;
                RadioGroupBinding binding = (RadioGroupBinding) holder.binding;
                // The second radio button is tested first and moves to page 1. The first opens
                // CaptureActivity directly with only houseId and request code 0, without the mode
                // and isFullScanQr extras that WizardNavigator.startQrScan adds. With neither
                // checked, nothing happens.
                if (binding.secondRadioButton.isChecked()) {
                    viewModel.controller.selectPage(1);
                } else if (binding.firstRadioButton.isChecked()) {
                    WizardNavigator controller = viewModel.controller;
                    ControllersWizardActivity activity2 = controller.activity;
                    Intent intent = new Intent(activity2, CaptureActivity.class);
                    intent.setFlags(67108864);
                    intent.putExtra("houseId", activity2.getHouseId());
                    activity2.startActivityForResult(intent, 0, null);
                }
                return;
            default:
                ControllersWizardActivity activity = owner.viewModel.controller.activity;
                activity.finish();
                return;
        }
    }
}
