/*
 * A deferred UI step run once an animation ends, chosen by kind. Kind 6: the script condition's
 * value input has unfolded under its checked row, so the keyboard is asked for on it (the adapter
 * asks at once only when no unfold animation runs).
 */
package app.common.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.cyberix.android.app.smart_home.ui.activity.scripts.DeviceValueViewHolder;
import org.cyberix.android.feature.auth.ui.OtpPinInputView;

public final class UiActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public UiActionRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 6) {
            EditText input = ((DeviceValueViewHolder) target).valueInput;
            // Flag 1 is SHOW_IMPLICIT, as the adapter's direct request uses.
            ((InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(input, 1);
        } else if (kind == 23) {
            // Kind 23: digits typed over a shown error were held back by DigitsOnlyFilter; once
            // that edit is done they become the new code, which also clears the error.
            OtpPinInputView view = (OtpPinInputView) target;
            String pending = view.pendingCode;
            if (pending != null) {
                view.setCode(pending);
            }
        }
    }
}
