/*
 * Wraps the view taken from binding.b, cast to IRActionButton, and keeps references to the
 * IRActionAdapter and the binding it was built from.
 */
package app.ir.manual;

import androidx.annotation.NonNull;

import androidx.recyclerview.widget.RecyclerView;

import org.cyberix.android.app.smart_home_services.databinding.ItemIrActionBinding;

public final class IRActionButtonHolder extends RecyclerView.ViewHolder {

    public final IRActionAdapter adapter;
    public final ItemIrActionBinding binding;

    public IRActionButtonHolder(@NonNull IRActionAdapter adapter, @NonNull ItemIrActionBinding binding) {
        super(binding.getRoot());
        this.adapter = adapter;
        this.binding = binding;
    }
}
