/*
 * Holds the binding of a payment history charge row; its ShadowLayout root is the item view.
 */
package app.dispatch6;

import app.recycler.BaseViewHolder;

import org.cyberix.android.app.smart_home_services.databinding.LayoutTariffsPaymentHistoryBinding;

public final class ShadowItemHolder extends BaseViewHolder {
    public final LayoutTariffsPaymentHistoryBinding binding;

    public ShadowItemHolder(LayoutTariffsPaymentHistoryBinding binding) {
        super(binding.rootView);
        this.binding = binding;
    }
}
