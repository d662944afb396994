/*
 * View binding of fragment_tariff_conditions_bottom_sheet: the tariff conditions sheet (back
 * button, hint banner, advantages list, progress bar and help button).
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * Six view references for the tariff conditions sheet, all final and set by the constructor alone.
 */
public final class FragmentTariffConditionsBottomSheetBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    /**
     * Typed as the Material library's MaterialButton, so it exposes that class's API rather than a
     * Cyberix design button's.
     */
    @NonNull
    public final MaterialButton help;
    @NonNull
    public final ProgressBar loadProgressBar;
    @NonNull
    public final RecyclerView tariffAdvantages;
    @NonNull
    public final ImageView tariffBackButton;
    /**
     * Nested binding: the banner's inner views are reached through it, not from rootView.
     */
    @NonNull
    public final LayoutTariffDetailsBannerBinding tariffDetailsBanner;

    /**
     * Stores the arguments in order with no checks. After rootView the parameters run
     * alphabetically, matching the field order.
     */
    public FragmentTariffConditionsBottomSheetBinding(@NonNull ConstraintLayout rootView,
            @NonNull MaterialButton help, @NonNull ProgressBar loadProgressBar,
            @NonNull RecyclerView tariffAdvantages, @NonNull ImageView tariffBackButton,
            @NonNull LayoutTariffDetailsBannerBinding tariffDetailsBanner) {
        this.rootView = rootView;
        this.help = help;
        this.loadProgressBar = loadProgressBar;
        this.tariffAdvantages = tariffAdvantages;
        this.tariffBackButton = tariffBackButton;
        this.tariffDetailsBanner = tariffDetailsBanner;
    }

    /**
     * Returns rootView typed as ConstraintLayout.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
