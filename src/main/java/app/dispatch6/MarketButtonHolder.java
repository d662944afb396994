/*
 * Keeps a ScreenBinding and passes its listView, cast to ConstraintLayout, to the z1_2 superclass
 * constructor.
 */
package app.dispatch6;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.binding.ScreenBinding;
import n4.z1_2;

public final class MarketButtonHolder extends z1_2 {
    public final ScreenBinding binding;

    public MarketButtonHolder(ScreenBinding binding) {
        super((ConstraintLayout) binding.listView);
        this.binding = binding;
    }
}
