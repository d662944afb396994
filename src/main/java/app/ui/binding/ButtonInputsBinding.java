/*
 * Holds a button and two text inputs under a LinearLayout root. Its two constructors differ in
 * argument order and in how the variant is set.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixEditTextInput;

import androidx.viewbinding.ViewBinding;

public final class ButtonInputsBinding implements ViewBinding {
    public final int variant;

    public final CyberixButton button;

    public final LinearLayout layoutRoot;

    public final CyberixEditTextInput firstInput;

    public final CyberixEditTextInput secondInput;

    /**
     * Fixes the variant at 2 and takes the inputs before the button. Since both inputs share a
     * type, swapping them compiles without any error.
     */
    public ButtonInputsBinding(LinearLayout layoutRoot, CyberixEditTextInput firstInput, CyberixEditTextInput secondInput, CyberixButton button) {
        this.layoutRoot = layoutRoot;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.button = button;
        this.variant = 2;
    }

    /**
     * Takes the button first and the variant from the caller.
     */
    public ButtonInputsBinding(LinearLayout layoutRoot, CyberixButton button, CyberixEditTextInput firstInput, CyberixEditTextInput secondInput, int i) {
        this.variant = i;
        this.layoutRoot = layoutRoot;
        this.button = button;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
    }

    @Override
    public View getRoot() {
        // Cases 0, 1, 2 and default all return layoutRoot, so both constructors give the same
        // root.
        switch (this.variant) {
            default: {
                return this.layoutRoot;
            }
            case 2: {
                return this.layoutRoot;
            }
            case 1: {
                return this.layoutRoot;
            }
            case 0:
        }
        return this.layoutRoot;
    }
}
