/*
 * Holds a BindingHolder for one row and passes its rootLayout, cast to ConstraintLayout, to the
 * androidx.recyclerview.widget.RecyclerView.ViewHolder base as the row view.
 */
package app.camera.settings;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.flexbox.BindingHolder;

// RecyclerView-холдер строки списка: хранит view binding ряда.
public final class ScheduleItemHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final BindingHolder binding;

    public ScheduleItemHolder(BindingHolder binding) {
        super((ConstraintLayout) binding.rootLayout);
        this.binding = binding;
    }
}
