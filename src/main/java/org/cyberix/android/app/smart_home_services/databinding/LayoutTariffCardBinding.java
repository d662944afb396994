/*
 * View binding of layout_tariff_card: the tariff card of the tariff connection screen (name and
 * duration badges, price with its period, description and camera count, on a shadow layout).
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.core.ui.CyberixTariffButton;
import org.cyberix.android.core.ui.ShadowLayout;

/**
 * Seven fields: the card root and six children, all filled by bind from one id table.
 */
public final class LayoutTariffCardBinding implements ViewBinding {
    @NonNull
    public final ShadowLayout shadowLayout;
    @NonNull
    public final CyberixTariffButton nameBadgeButton;
    @NonNull
    public final CyberixTariffButton durationBadgeButton;
    @NonNull
    public final TextView price;
    @NonNull
    public final TextView period;
    @NonNull
    public final TextView description;
    @NonNull
    public final TextView cameraCount;

    /**
     * Reads the views array by fixed index, which must match the ids order in bind: 0 and 1 the
     * badges, 2 to 5 the texts. A view of another type throws ClassCastException at its cast.
     */
    private LayoutTariffCardBinding(@NonNull ShadowLayout shadowLayout, @NonNull View[] views) {
        this.shadowLayout = shadowLayout;
        nameBadgeButton = (CyberixTariffButton) views[0];
        durationBadgeButton = (CyberixTariffButton) views[1];
        price = (TextView) views[2];
        period = (TextView) views[3];
        description = (TextView) views[4];
        cameraCount = (TextView) views[5];
    }

    @Override
    @NonNull
    public ShadowLayout getRoot() {
        return shadowLayout;
    }

    /** rootView is the card itself: an include gives it the include's id. */
    @NonNull
    public static LayoutTariffCardBinding bind(@NonNull View rootView) {
        // The table's order is the order the constructor reads. For example, ids[2], R.id.price,
        // fills views[2], which becomes price. Adding a view needs an entry here and a matching
        // index in the constructor.
        int[] ids = {R.id.nameBadgeButton, R.id.durationBadgeButton, R.id.price, R.id.period,
                R.id.description, R.id.cameraCount};
        // The array is sized from the table, so the six slots always line up with the six ids.
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            // The loop stops at the first missing id and names it. Ids after it are not looked up.
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: "
                        + rootView.getResources().getResourceName(ids[i]));
            }
        }
        // The cast runs after all six children were found. A root that is not a ShadowLayout
        // throws ClassCastException here.
        return new LayoutTariffCardBinding((ShadowLayout) rootView, views);
    }
}
