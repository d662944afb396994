/*
 * Keeps a PlainButtonBinding and passes its rootView to the ViewHolder superclass constructor.
 */
package app.dispatch6;

import app.ui.binding.PlainButtonBinding;
import androidx.recyclerview.widget.RecyclerView;

public final class ServiceItemHolder extends RecyclerView.ViewHolder {
    public final PlainButtonBinding binding;

    public ServiceItemHolder(PlainButtonBinding binding) {
        super(binding.rootView);
        this.binding = binding;
    }
}
