/*
 * Holds a ListItemBinding for one row and passes its rootLayout, cast to ConstraintLayout, to the
 * n4.z1_2 base as the row view.
 */
package app.camera.settings;

import androidx.constraintlayout.widget.ConstraintLayout;

import itembinding.ListItemBinding;

// RecyclerView-холдер строки списка: хранит view binding ряда.
public final class ScheduleItemHolder extends n4.z1_2 {
    public final ListItemBinding binding;

    public ScheduleItemHolder(ListItemBinding binding) {
        super((ConstraintLayout) binding.rootLayout);
        this.binding = binding;
    }
}
