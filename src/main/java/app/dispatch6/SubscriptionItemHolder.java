/*
 * Holds the binding of a payment history date header row.
 */
package app.dispatch6;

import app.recycler.BaseViewHolder;

import org.cyberix.android.app.smart_home_services.databinding.LayoutEventDateNewGreyBinding;

public final class SubscriptionItemHolder extends BaseViewHolder {
    public final LayoutEventDateNewGreyBinding binding;

    public SubscriptionItemHolder(LayoutEventDateNewGreyBinding binding) {
        super(binding.rootView);
        this.binding = binding;
    }
}
