/*
 * Recycler view holder that wraps a ShapeableImageBinding, whose layout becomes the item view, and
 * keeps a CameraActivityRef as its listener.
 */
package app.device.ui;

import app.recycler.BaseViewHolder;
import app.ui.binding.ShapeableImageBinding;

public final class BottomNavHolder extends BaseViewHolder {
    public final ShapeableImageBinding binding;
    public final CameraActivityRef listener;

    public BottomNavHolder(CameraActivityRef cameraActivityRef, ShapeableImageBinding shapeableImageBinding) {
        super(shapeableImageBinding.layout);
        this.listener = cameraActivityRef;
        this.binding = shapeableImageBinding;
        // Set once in the constructor, so every holder starts with item background resource 0.
        shapeableImageBinding.item.setItemBackgroundRes(0);
    }
}
