/*
 * Holds the binding of a payment row of the payment details list; its ShadowLayout root is the
 * item view.
 */
package app.dispatch6;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.common.LayoutTariffsCurrentPaymentHistoryBinding;

public final class ShadowFrameHolder extends RecyclerView.ViewHolder {

    public final LayoutTariffsCurrentPaymentHistoryBinding binding;

    public ShadowFrameHolder(LayoutTariffsCurrentPaymentHistoryBinding binding) {
        super(binding.rootView);
        this.binding = binding;
    }
}
