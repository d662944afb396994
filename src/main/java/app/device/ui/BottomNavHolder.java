/*
 * Recycler view holder that wraps an ItemEventCameraDsBinding (a camera event row), whose root
 * becomes the item view, and keeps a CameraActivityRef as its listener.
 */
package app.device.ui;

import app.recycler.BaseViewHolder;
import org.cyberix.android.app.smart_home_services.databinding.ItemEventCameraDsBinding;

public final class BottomNavHolder extends BaseViewHolder {
    public final ItemEventCameraDsBinding binding;
    public final CameraActivityRef listener;

    public BottomNavHolder(CameraActivityRef cameraActivityRef, ItemEventCameraDsBinding shapeableImageBinding) {
        super(shapeableImageBinding.getRoot());
        this.listener = cameraActivityRef;
        this.binding = shapeableImageBinding;
        // Set once in the constructor, so every holder starts with item background resource 0.
        shapeableImageBinding.eventItem.setItemBackgroundRes(0);
    }
}
