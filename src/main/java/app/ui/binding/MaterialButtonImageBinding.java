/*
 * Holds a material button and an image under a LinearLayout root, which getRoot returns for every
 * variant.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;

public final class MaterialButtonImageBinding implements ViewBinding {
    public final int variant;

    public final LinearLayout layoutRoot;

    public final ImageView image;

    public final MaterialButton button;

    /**
     * The parameter named rootView is stored in layoutRoot. Argument order is root, button, image,
     * variant, which differs from the order the fields are declared in.
     */
    public MaterialButtonImageBinding(LinearLayout rootView, MaterialButton button, ImageView image, int i) {
        this.variant = i;
        this.layoutRoot = rootView;
        this.button = button;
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
