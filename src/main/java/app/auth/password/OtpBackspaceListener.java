/*
 * Key listener for the OTP field. While the view shows an error, a backspace key-down clears the
 * whole code at once instead of deleting a single character.
 */
package app.auth.password;

import android.view.KeyEvent;
import android.view.View;

import org.cyberix.android.feature.auth.ui.OtpPinInputView;

public final class OtpBackspaceListener implements View.OnKeyListener {
    public final OtpPinInputView view;

    public OtpBackspaceListener(OtpPinInputView otpPinInputView) {
        this.view = otpPinInputView;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        OtpPinInputView otpPinInputView = this.view;
        // 67 is KEYCODE_DEL, action 0 is ACTION_DOWN
        if (otpPinInputView.errorShown && i == 67 && keyEvent.getAction() == 0) {
            otpPinInputView.setCode("");
            // Returning true consumes the key-down so the field does not also delete a character.
            // The matching key-up is not consumed.
            return true;
        }
        // Without an error, or for other keys and actions, returning false leaves normal key
        // handling in place.
        return false;
    }
}
