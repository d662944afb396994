/*
 * View binding of layout_add_tariffs_camera_item: a camera row of the tariff connection sheet
 * (the row container with the camera title, the tariff comment and the selection checkbox).
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.core.ui.CyberixCheckbox;
import org.cyberix.android.core.ui.ShadowLayout;

/**
 * Only a holder: the caller passes the views already found, in constructor order.
 */
public final class LayoutAddTariffsCameraItemBinding implements ViewBinding {
    @NonNull
    public final ShadowLayout rootView;
    @NonNull
    public final TextView aboutTariff;
    @NonNull
    public final CyberixCheckbox itemCheckBox;
    /**
     * The inner ConstraintLayout of the row, separate from rootView, the ShadowLayout that getRoot
     * returns.
     */
    @NonNull
    public final ConstraintLayout layoutTariffCameraRoot;
    @NonNull
    public final TextView tariffCameraTitle;

    /**
     * aboutTariff and tariffCameraTitle are both TextViews at different positions, so swapping
     * them compiles but binds the wrong texts.
     */
    public LayoutAddTariffsCameraItemBinding(@NonNull ShadowLayout rootView, @NonNull TextView aboutTariff,
            @NonNull CyberixCheckbox itemCheckBox, @NonNull ConstraintLayout layoutTariffCameraRoot,
            @NonNull TextView tariffCameraTitle) {
        this.rootView = rootView;
        this.aboutTariff = aboutTariff;
        this.itemCheckBox = itemCheckBox;
        this.layoutTariffCameraRoot = layoutTariffCameraRoot;
        this.tariffCameraTitle = tariffCameraTitle;
    }

    /**
     * Returns the ShadowLayout type, so callers need no cast.
     */
    @Override
    @NonNull
    public ShadowLayout getRoot() {
        return rootView;
    }
}
