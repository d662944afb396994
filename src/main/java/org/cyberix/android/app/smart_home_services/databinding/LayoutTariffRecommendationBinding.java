/*
 * View binding of the recommended tariff card of the tariff details screen: badge, description, duration, price and the change button.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.Button;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import org.cyberix.android.core.ui.CyberixTariffButton;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the recommended tariff card's views as given; with no lookup of its own, the caller must
 * find each view and check that it exists.
 */
public final class LayoutTariffRecommendationBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final CyberixTariffButton badge;
    @NonNull
    public final Button changeTariffButton;
    @NonNull
    public final TextView description;
    @NonNull
    public final TextView duration;
    @NonNull
    public final TextView price;

    /**
     * description, duration and price are all TextViews and are taken in that order, so a swapped
     * argument compiles yet points a field at the wrong text.
     */
    public LayoutTariffRecommendationBinding(@NonNull ConstraintLayout rootView,
            @NonNull CyberixTariffButton badge, @NonNull Button changeTariffButton,
            @NonNull TextView description, @NonNull TextView duration, @NonNull TextView price) {
        this.rootView = rootView;
        this.badge = badge;
        this.changeTariffButton = changeTariffButton;
        this.description = description;
        this.duration = duration;
        this.price = price;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
