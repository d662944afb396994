/*
 * View binding of home_toolbar: the main screen's top bar with the house selector, the tariff
 * badge, the add button and the notifications bell.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.core.ui.CyberixTariffButton;
import org.cyberix.android.designapi.CyberixIconButton;
import org.cyberix.android.feature.homeshell.ui.HouseSpinnerView;

/**
 * Has only bind and no inflate, so it wraps a toolbar view that already exists in some larger
 * hierarchy.
 */
public final class HomeToolbarBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final CyberixIconButton addButton;
    @NonNull
    public final HouseSpinnerView houseSpinner;
    @NonNull
    public final CyberixIconButton notificationsButton;
    @NonNull
    public final CyberixTariffButton tariffButton;

    /**
     * Private, so bind is the only way to build one and its presence checks always run first.
     */
    private HomeToolbarBinding(@NonNull LinearLayout rootView, @NonNull CyberixIconButton addButton,
            @NonNull HouseSpinnerView houseSpinner, @NonNull CyberixIconButton notificationsButton,
            @NonNull CyberixTariffButton tariffButton) {
        this.rootView = rootView;
        this.addButton = addButton;
        this.houseSpinner = houseSpinner;
        this.notificationsButton = notificationsButton;
        this.tariffButton = tariffButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Finds all four children first, then checks them as a group; the exception reports only one
     * missing id, even when several are absent.
     */
    @NonNull
    public static HomeToolbarBinding bind(@NonNull View rootView) {
        CyberixIconButton addButton = ViewBindings.findChildViewById(rootView, R.id.addButton);
        HouseSpinnerView houseSpinner = ViewBindings.findChildViewById(rootView, R.id.houseSpinner);
        CyberixIconButton notificationsButton = ViewBindings.findChildViewById(rootView, R.id.notificationsButton);
        CyberixTariffButton tariffButton = ViewBindings.findChildViewById(rootView, R.id.tariffButton);
        // The chain picks the first null in the fixed order add, house, notifications, tariff. If
        // houseSpinner and tariffButton are both null, missing is R.id.houseSpinner. 0 means all
        // were found, which works because Android treats resource id 0 as no resource.
        int missing = addButton == null ? R.id.addButton : houseSpinner == null ? R.id.houseSpinner
                : notificationsButton == null ? R.id.notificationsButton
                : tariffButton == null ? R.id.tariffButton : 0;
        if (missing != 0) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(missing));
        }
        return new HomeToolbarBinding((LinearLayout) rootView, addButton, houseSpinner,
                notificationsButton, tariffButton);
    }
}
