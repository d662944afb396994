/*
 * Holder for an image row rooted at the binding's root frame, keeping the binding and the adapter;
 * at creation it makes the image frame clip its contents to its outline, so images never draw past
 * that shape.
 */
package app.chat;

import android.widget.FrameLayout;

import app.adapter.MultiTypeAdapter;
import app.ui.items.ImageItemBinding;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder for image item.
 */
public final class ImageItemViewHolder extends RecyclerView.ViewHolder {
    public final ImageItemBinding binding;
    public final MultiTypeAdapter adapter;

    public ImageItemViewHolder(MultiTypeAdapter multiTypeAdapter, ImageItemBinding imageItemBinding) {
        super((FrameLayout) imageItemBinding.root);
        this.adapter = multiTypeAdapter;
        this.binding = imageItemBinding;
        ((FrameLayout) imageItemBinding.imageFrame).setClipToOutline(true);
    }
}
