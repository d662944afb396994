/*
 * View binding of the payment management row of the tariff details screen: icon, label, status and arrow.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import org.cyberix.android.core.ui.ShadowLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * The ShadowLayout root and the ConstraintLayout container are separate fields. The code here does
 * not tie them together; the constructor's caller chooses both.
 */
public final class LayoutPaymentManagementBinding implements ViewBinding {
    @NonNull
    public final ShadowLayout rootView;
    @NonNull
    public final ImageView arrow;
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView paymentControl;
    @NonNull
    public final TextView status;

    /**
     * Arguments run arrow, container, icon, paymentControl, status. arrow and icon are both
     * ImageView, and paymentControl and status both TextView. Swapping either pair compiles
     * without complaint, so keep this order exact.
     */
    public LayoutPaymentManagementBinding(@NonNull ShadowLayout rootView, @NonNull ImageView arrow,
            @NonNull ConstraintLayout container, @NonNull ImageView icon,
            @NonNull TextView paymentControl, @NonNull TextView status) {
        this.rootView = rootView;
        this.arrow = arrow;
        this.container = container;
        this.icon = icon;
        this.paymentControl = paymentControl;
        this.status = status;
    }

    @Override
    @NonNull
    public ShadowLayout getRoot() {
        // Returns the ShadowLayout root, not container.
        return rootView;
    }
}
