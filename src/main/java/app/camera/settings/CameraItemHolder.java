/*
 * Wraps a BindingHolder; its rootLayout, cast to ConstraintLayout, becomes the view passed to
 * the androidx.recyclerview.widget.RecyclerView.ViewHolder base.
 */
package app.camera.settings;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.flexbox.BindingHolder;

// RecyclerView-холдер элемента списка с binding строки.
public final class CameraItemHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final BindingHolder binding;

    public CameraItemHolder(BindingHolder binding) {
        super((ConstraintLayout) binding.rootLayout);
        this.binding = binding;
    }
}
