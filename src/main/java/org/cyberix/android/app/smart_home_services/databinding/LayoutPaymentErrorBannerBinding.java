/*
 * View binding of the payment problem banner of the tariff details screen: disconnection date, title, description, icon and the pay and change-tariff buttons.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import org.cyberix.android.core.ui.ShadowLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds seven views of a banner on a ShadowLayout root. With no bind or inflate, every view comes
 * from whoever calls the constructor.
 */
public final class LayoutPaymentErrorBannerBinding implements ViewBinding {
    @NonNull
    public final ShadowLayout rootView;
    @NonNull
    public final TextView disconnectionDate;
    @NonNull
    public final TextView errorDescription;
    @NonNull
    public final ImageView errorIcon;
    @NonNull
    public final TextView errorTitle;
    @NonNull
    public final Button pay;
    @NonNull
    public final Button subscribeToPremium;

    public LayoutPaymentErrorBannerBinding(@NonNull ShadowLayout rootView,
            @NonNull TextView disconnectionDate, @NonNull TextView errorDescription,
            @NonNull ImageView errorIcon, @NonNull TextView errorTitle, @NonNull Button pay,
            @NonNull Button subscribeToPremium) {
        // Field order matches parameter order, and the three TextView parameters sit side by side
        // with errorIcon between them. Swapping any two TextView arguments still compiles and
        // silently mislabels the banner.
        this.rootView = rootView;
        this.disconnectionDate = disconnectionDate;
        this.errorDescription = errorDescription;
        this.errorIcon = errorIcon;
        this.errorTitle = errorTitle;
        this.pay = pay;
        this.subscribeToPremium = subscribeToPremium;
    }

    @Override
    @NonNull
    public ShadowLayout getRoot() {
        // Returns the ShadowLayout passed in, not any of the child views.
        return rootView;
    }
}
