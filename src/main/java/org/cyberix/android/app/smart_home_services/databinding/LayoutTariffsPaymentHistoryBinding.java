/*
 * View binding of layout_tariffs_payment_history: one charge row of the payment history (tariff
 * badge, charged price and time), filled by app.dispatch6.PaymentHistoryAdapter.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.core.ui.CyberixTariffButton;
import org.cyberix.android.core.ui.ShadowLayout;

/**
 * Holds one payment history row's views as passed in, with no lookup or null check of its own; the
 * root is a ShadowLayout, and getRoot returns it as that type.
 */
public final class LayoutTariffsPaymentHistoryBinding implements ViewBinding {
    @NonNull
    public final ShadowLayout rootView;
    @NonNull
    public final CyberixTariffButton tariffChargesBadge;
    @NonNull
    public final TextView tariffChargesPrice;
    @NonNull
    public final TextView tariffChargesTime;

    /**
     * tariffChargesPrice and tariffChargesTime are both TextViews, so only their order here keeps
     * price and time apart.
     */
    public LayoutTariffsPaymentHistoryBinding(@NonNull ShadowLayout rootView, @NonNull CyberixTariffButton tariffChargesBadge,
            @NonNull TextView tariffChargesPrice, @NonNull TextView tariffChargesTime) {
        this.rootView = rootView;
        this.tariffChargesBadge = tariffChargesBadge;
        this.tariffChargesPrice = tariffChargesPrice;
        this.tariffChargesTime = tariffChargesTime;
    }

    @Override
    @NonNull
    public ShadowLayout getRoot() {
        return rootView;
    }
}
