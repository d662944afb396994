/*
 * View binding of activity_tariffs: the tariffs host screen (back button, toolbar title and state
 * badge over the tariff navigation host). TariffsActivity looks the views up itself and builds it.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.core.ui.CyberixTariffButton;

public final class ActivityTariffsBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final ImageView onBackToHome;
    @NonNull
    public final CyberixTariffButton stateBadge;
    @NonNull
    public final TextView toolbarTitle;

    public ActivityTariffsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView onBackToHome,
            @NonNull CyberixTariffButton stateBadge, @NonNull TextView toolbarTitle) {
        this.rootView = rootView;
        this.onBackToHome = onBackToHome;
        this.stateBadge = stateBadge;
        this.toolbarTitle = toolbarTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
