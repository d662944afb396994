/*
 * Wraps a ListItemBinding; its rootLayout, cast to ConstraintLayout, becomes the view passed to
 * the n4.z1_2 base.
 */
package app.camera.settings;

import androidx.constraintlayout.widget.ConstraintLayout;

import itembinding.ListItemBinding;

// RecyclerView-холдер элемента списка с binding строки.
public final class CameraItemHolder extends n4.z1_2 {
    public final ListItemBinding binding;

    public CameraItemHolder(ListItemBinding binding) {
        super((ConstraintLayout) binding.rootLayout);
        this.binding = binding;
    }
}
