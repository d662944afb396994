/*
 * View binding of layout_tariffs_current_payment_history: one payment row of a subscription's
 * payment details (date and charged price), filled by app.dispatch6.PaymentHistoryAdapter2.
 */
package app.ui.common;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.core.ui.ShadowLayout;

public final class LayoutTariffsCurrentPaymentHistoryBinding implements ViewBinding {
    @NonNull
    public final ShadowLayout rootView;
    @NonNull
    public final TextView date;
    @NonNull
    public final TextView price;

    public LayoutTariffsCurrentPaymentHistoryBinding(@NonNull ShadowLayout rootView, @NonNull TextView date,
            @NonNull TextView price) {
        this.rootView = rootView;
        this.date = date;
        this.price = price;
    }

    @Override
    @NonNull
    public ShadowLayout getRoot() {
        return rootView;
    }
}
