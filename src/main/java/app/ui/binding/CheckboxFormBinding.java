/*
 * Holds a form with a checkbox, two text inputs, two buttons and two text views inside a
 * NestedScrollView root, which getRoot returns for any variant.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixButtonPlain;
import org.cyberix.android.designapi.CyberixCheckbox;
import org.cyberix.android.designapi.CyberixEditTextInput;

import androidx.viewbinding.ViewBinding;

public final class CheckboxFormBinding implements ViewBinding {
    public final int variant;

    public final CyberixButton button;

    public final CyberixCheckbox checkbox;

    public final CyberixEditTextInput firstInput;

    public final TextView hint;

    public final TextView label;

    public final CyberixButtonPlain plainButton;

    public final CyberixEditTextInput secondInput;

    public final NestedScrollView scroll;

    /**
     * Argument order differs from field order: scroll, checkbox, label, plainButton, button,
     * firstInput, secondInput, hint, then variant. The two inputs share a type, as do label and
     * hint, so a swapped pair still compiles.
     */
    public CheckboxFormBinding(NestedScrollView scroll, CyberixCheckbox checkbox, TextView label, CyberixButtonPlain plainButton, CyberixButton button, CyberixEditTextInput firstInput, CyberixEditTextInput secondInput, TextView hint, int i) {
        this.variant = i;
        this.scroll = scroll;
        this.checkbox = checkbox;
        this.label = label;
        this.plainButton = plainButton;
        this.button = button;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.hint = hint;
    }

    @Override
    public NestedScrollView getRoot() {
        // Case 0 falls through to the same return as default, so the result is always scroll.
        switch (this.variant) {
            default: {
                return this.scroll;
            }
            case 0:
        }
        return this.scroll;
    }
}
