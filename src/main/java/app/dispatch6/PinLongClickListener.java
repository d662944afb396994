/*
 * Every kind returns true, which tells Android the long click was handled so it goes no further.
 * kind only selects a branch, and the default branch reads OtpPinInputView.inputFilter first.
 */
package app.dispatch6;

import android.view.View;

import app.ui.widgets.TextInputFilter;
import org.cyberix.android.feature.auth.ui.OtpPinInputView;

// Consumes every long click
public final class PinLongClickListener implements View.OnLongClickListener {
    public final int kind;

    public PinLongClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (kind) {
            case 0:
            case 1:
            {
                return true;
            }
            default:
            {
                TextInputFilter filter = OtpPinInputView.inputFilter;
                return true;
            }
        }
    }
}
