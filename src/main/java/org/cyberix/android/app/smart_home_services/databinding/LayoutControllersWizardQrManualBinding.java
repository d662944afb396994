/*
 * View binding of layout_controllers_wizard_qr_manual, the controllers wizard's QR page: scan the
 * controller's code or add it by hand. WizardViewHolder builds it; StepClickListener clicks the
 * scan frame when its title is tapped.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutControllersWizardQrManualBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final Button addManuallyButton;
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final Button prevButton;
    @NonNull
    public final FrameLayout scanButton;
    @NonNull
    public final TextView scanButtonTitle;

    public LayoutControllersWizardQrManualBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button addManuallyButton, @NonNull ImageView backButton,
            @NonNull Button prevButton, @NonNull FrameLayout scanButton,
            @NonNull TextView scanButtonTitle) {
        this.rootView = rootView;
        this.addManuallyButton = addManuallyButton;
        this.backButton = backButton;
        this.prevButton = prevButton;
        this.scanButton = scanButton;
        this.scanButtonTitle = scanButtonTitle;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
