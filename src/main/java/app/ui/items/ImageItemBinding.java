/*
 * View binding of item_create_support_issue_photo: the photo row of a support issue, with its
 * close button, the clipping frame, the photo and its loading spinner.
 */
package app.ui.items;

import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

import org.cyberix.android.designapi.CyberixIconButton;
import org.cyberix.android.designapi.CyberixSpinner;

public final class ImageItemBinding implements ViewBinding {
    public final FrameLayout root;
    public final CyberixIconButton closeButton;
    public final FrameLayout imageFrame;
    /** The photo's frame, under the name the support photo list reads. */
    public final FrameLayout frame;
    public final ImageView photo;
    public final CyberixSpinner spinner;

    public ImageItemBinding(FrameLayout root, CyberixIconButton closeButton, FrameLayout imageFrame, ImageView photo,
            CyberixSpinner spinner) {
        this.root = root;
        this.closeButton = closeButton;
        this.imageFrame = imageFrame;
        this.frame = imageFrame;
        this.photo = photo;
        this.spinner = spinner;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
