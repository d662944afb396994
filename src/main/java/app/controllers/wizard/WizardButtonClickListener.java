/*
 * Click handler for the views bound in WizardViewHolder's default view type. Kind 0 is the apply
 * button and acts on the selected radio button, while kinds 1 and 2 (back and previous) both
 * return to page 0.
 */
package app.controllers.wizard;

import android.view.View;

import app.ui.binding.RadioGroupBinding;

public final class WizardButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final WizardViewHolder owner;

    public WizardButtonClickListener(WizardViewHolder owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                WizardViewHolder holder = owner;
                ControllersWizardAdapter adapter = holder.viewModel;
                RadioGroupBinding binding = (RadioGroupBinding) holder.binding;
                // The first radio button opens the QR scanner without full scan, and the second
                // jumps to page 2. With neither checked, the click does nothing.
                if (binding.firstRadioButton.isChecked()) {
                    adapter.controller.startQrScan(false);
                    return;
                } else if (binding.secondRadioButton.isChecked()) {
                    adapter.controller.selectPage(2);
                    return;
                } else {
                    return;
                }
            case 1:
                WizardNavigator wizardNavigator = owner.viewModel.controller;
                wizardNavigator.selectPage(0);
                return;
            default:
                WizardNavigator wizardNavigator2 = owner.viewModel.controller;
                wizardNavigator2.selectPage(0);
                return;
        }
    }
}
