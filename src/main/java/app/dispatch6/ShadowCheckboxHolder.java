/*
 * Binds a row made of a checkbox, two TextViews and a ConstraintLayout inside a ShadowLayout, and
 * switches those controls between an interactive and a locked look.
 */
package app.dispatch6;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.cyberix.android.app.smart_home_services.databinding.LayoutAddTariffsCameraItemBinding;
import androidx.recyclerview.widget.RecyclerView;

import org.cyberix.android.core.ui.CyberixCheckbox;
import org.cyberix.android.core.ui.ShadowLayout;

public final class ShadowCheckboxHolder extends RecyclerView.ViewHolder {
    public final LayoutAddTariffsCameraItemBinding binding;

    public ShadowCheckboxHolder(LayoutAddTariffsCameraItemBinding binding) {
        super((ShadowLayout) binding.rootView);
        this.binding = binding;
    }

    /**
     * Enables or disables all four controls together, but only the ConstraintLayout is dimmed, to
     * half opacity when disabled.
     */
    public final void setControlsEnabled(boolean enabled) {
        ((CyberixCheckbox) binding.itemCheckBox).setEnabled(enabled);
        ((TextView) binding.aboutTariff).setEnabled(enabled);
        ((ConstraintLayout) binding.layoutTariffCameraRoot).setEnabled(enabled);
        ((TextView) binding.tariffCameraTitle).setEnabled(enabled);
        float alpha = enabled ? 1.0f : 0.5f;
        ((ConstraintLayout) binding.layoutTariffCameraRoot).setAlpha(alpha);
    }

    public final void updateCheckbox(boolean isDisabled, boolean isEnabled, boolean isChecked) {
        LayoutAddTariffsCameraItemBinding b = this.binding;
        // A disabled row is shown checked via setCheckedAnimated(true, false). Its container and
        // checkbox are disabled and the checkbox is dimmed to 0.5; isEnabled and isChecked are
        // ignored here.
        if (isDisabled) {
            CyberixCheckbox checkbox = (CyberixCheckbox) b.itemCheckBox;
            View checkboxView = (CyberixCheckbox) b.itemCheckBox;
            checkbox.setCheckedAnimated(true, false);
            ((ConstraintLayout) b.layoutTariffCameraRoot).setEnabled(false);
            checkboxView.setEnabled(false);
            checkboxView.setAlpha(0.5f);
        } else {
            // Otherwise isEnabled sets the enabled state and dimming, and the checkbox then takes
            // isChecked.
            ((CyberixCheckbox) b.itemCheckBox).setAlpha(1.0f);
            setControlsEnabled(isEnabled);
            ((CyberixCheckbox) b.itemCheckBox).setCheckedAnimated(isChecked, false);
        }
    }
}
