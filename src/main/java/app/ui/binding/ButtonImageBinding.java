/*
 * Holds a button and an image under a LinearLayout root, and getRoot returns that layout whatever
 * the variant.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.cyberix.android.designapi.CyberixButton;

import androidx.viewbinding.ViewBinding;

public final class ButtonImageBinding implements ViewBinding {
    public final int variant;

    public final CyberixButton button;

    public final ImageView image;

    public final LinearLayout layout;

    /**
     * Argument order is layout, button, image, then variant. The variant is only stored, since
     * both paths of getRoot return layout.
     */
    public ButtonImageBinding(LinearLayout layout, CyberixButton button, ImageView image, int i) {
        this.variant = i;
        this.layout = layout;
        this.button = button;
        this.image = image;
    }

    @Override
    public View getRoot() {
        switch (this.variant) {
            default: {
                return this.layout;
            }
            case 0:
        }
        return this.layout;
    }
}
