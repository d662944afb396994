/*
 * View binding of fragment_router_search: the router search step (addition and main buttons, the
 * animated search icon, subtitle and title).
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.app.smart_home.ui.view.CyberixAnimationSearchIcon;
import org.cyberix.android.designapi.CyberixButton;

/**
 * Only holds the views handed to its constructor; there is no inflate or bind here, so the caller
 * does every lookup.
 */
public final class FragmentRouterSearchBinding implements ViewBinding {
    /**
     * These annotations are lint hints; the constructor stores whatever it receives, null
     * included.
     */
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final CyberixButton additionButton;
    @NonNull
    public final CyberixButton mainButton;
    @NonNull
    public final CyberixAnimationSearchIcon searchIcon;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView titleText;

    /**
     * additionButton and mainButton share a type, as do subtitleText and titleText, so the
     * compiler cannot catch those pairs being passed in swapped order.
     */
    public FragmentRouterSearchBinding(@NonNull LinearLayout rootView, @NonNull CyberixButton additionButton,
            @NonNull CyberixButton mainButton, @NonNull CyberixAnimationSearchIcon searchIcon,
            @NonNull TextView subtitleText, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.additionButton = additionButton;
        this.mainButton = mainButton;
        this.searchIcon = searchIcon;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
