/*
 * Holder for an image row rooted at the binding's root frame, keeping the binding and the adapter;
 * at creation it makes the image frame clip its contents to its outline, so images never draw past
 * that shape.
 */
package app.chat;

import android.widget.FrameLayout;

import app.adapter.MultiTypeAdapter;
import app.ui.items.ImageItemBinding;

import n4.z1_2;

/**
 * ViewHolder for image item.
 */
public final class ImageItemViewHolder extends z1_2 {
    public final ImageItemBinding binding;
    public final MultiTypeAdapter adapter;

    public ImageItemViewHolder(MultiTypeAdapter multiTypeAdapter, ImageItemBinding imageItemBinding) {
        super((FrameLayout) imageItemBinding.root);
        this.adapter = multiTypeAdapter;
        this.binding = imageItemBinding;
        ((FrameLayout) imageItemBinding.imageFrame).setClipToOutline(true);
    }
}
