/*
 * Holds an avatar, a card, a list item and an image under a LinearLayout root. getRoot returns
 * layoutRoot for every variant.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;

import org.cyberix.android.designapi.CyberixListItem;

import androidx.viewbinding.ViewBinding;

public final class ShapeableImageBinding implements ViewBinding {
    public final int variant;

    public final ShapeableImageView avatar;

    public final ConstraintLayout card;

    public final CyberixListItem item;

    public final ImageView image;

    public final LinearLayout layoutRoot;

    /**
     * Arguments come in the order root, avatar, card, item, image, variant. A ShapeableImageView
     * also fits the image parameter, so putting the avatar there by mistake would compile.
     */
    public ShapeableImageBinding(LinearLayout layoutRoot, ShapeableImageView avatar, ConstraintLayout card, CyberixListItem item, ImageView image, int i) {
        this.variant = i;
        this.layoutRoot = layoutRoot;
        this.avatar = avatar;
        this.card = card;
        this.item = item;
        this.image = image;
    }

    @Override
    public View getRoot() {
        switch (this.variant) {
            default: {
                return this.layoutRoot;
            }
            case 0:
        }
        return this.layoutRoot;
    }
}
