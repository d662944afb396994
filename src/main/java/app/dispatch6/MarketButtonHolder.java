/*
 * Keeps a ScreenBinding and passes its listView, cast to ConstraintLayout, to the ViewHolder superclass
 * constructor.
 */
package app.dispatch6;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.binding.ScreenBinding;
import androidx.recyclerview.widget.RecyclerView;

public final class MarketButtonHolder extends RecyclerView.ViewHolder {
    public final ScreenBinding binding;

    public MarketButtonHolder(ScreenBinding binding) {
        super((ConstraintLayout) binding.listView);
        this.binding = binding;
    }
}
