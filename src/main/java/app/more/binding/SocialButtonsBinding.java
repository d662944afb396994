/*
 * A binding that keeps a LinearLayout together with one CyberixEditTextInput and one CyberixButton,
 * plus a kind number set at construction.
 */
package app.more.binding;

import android.view.View;
import android.widget.LinearLayout;

import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixEditTextInput;

public final class SocialButtonsBinding implements androidx.viewbinding.ViewBinding {

    public final int kind;

    public final CyberixEditTextInput input;

    public final CyberixButton button;

    public final LinearLayout layout;

    public SocialButtonsBinding(LinearLayout layout, CyberixEditTextInput input, CyberixButton button, int kind) {
        this.kind = kind;
        this.layout = layout;
        this.input = input;
        this.button = button;
    }

    @Override
    public final View getRoot() {
        // Every branch returns the same layout, so getRoot's result never depends on kind; any
        // kind other than 0 or 1 takes the default branch.
        switch (this.kind) {
            case 0:
                return this.layout;
            case 1:
                return this.layout;
            default:
                return this.layout;
        }
    }
}
