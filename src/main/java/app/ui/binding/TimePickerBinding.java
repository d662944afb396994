/*
 * Holds a time picker and a button under a LinearLayout root, with two constructors that take the
 * two children in opposite orders.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixTimePicker;

import androidx.viewbinding.ViewBinding;

public final class TimePickerBinding implements ViewBinding {
    public final int variant;

    public final CyberixButton button;

    public final CyberixTimePicker picker;

    public final LinearLayout rootView;

    /**
     * Takes the picker before the button and fixes the variant at 1.
     */
    public TimePickerBinding(LinearLayout rootView, CyberixTimePicker picker, CyberixButton button) {
        this.rootView = rootView;
        this.picker = picker;
        this.button = button;
        this.variant = 1;
    }

    /**
     * Takes the button before the picker and the variant from the caller. The two children have
     * different types, so a swap does not compile.
     */
    public TimePickerBinding(LinearLayout rootView, CyberixButton button, CyberixTimePicker picker, int i) {
        this.variant = i;
        this.rootView = rootView;
        this.button = button;
        this.picker = picker;
    }

    @Override
    public View getRoot() {
        // Cases 0 to 3 and default all return rootView, so the variant never changes the root.
        switch (this.variant) {
            default: {
                return this.rootView;
            }
            case 3: {
                return this.rootView;
            }
            case 2: {
                return this.rootView;
            }
            case 1: {
                return this.rootView;
            }
            case 0:
        }
        return this.rootView;
    }
}
