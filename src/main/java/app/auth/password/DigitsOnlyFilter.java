/*
 * InputFilter for the OTP code field that takes over typing while the view shows an error. It
 * collects the digits of the inserted text. If an error is shown and at least one digit arrived,
 * it stores those digits as the view's pendingCode, posts a UiActionRunnable with code 23 to
 * codeInput, and returns "" so the insertion is dropped. In every other case it returns the
 * inserted text unchanged, non-digits included, so this filter alone does not enforce digits-only
 * input.
 */
package app.auth.password;

import android.text.InputFilter;
import android.text.Spanned;

import app.ui.widgets.TextInputFilter;

import app.common.ui.UiActionRunnable;

import org.cyberix.android.feature.auth.ui.OtpPinInputView;

public final class DigitsOnlyFilter implements InputFilter {
    public final OtpPinInputView view;

    public DigitsOnlyFilter(OtpPinInputView otpPinInputView) {
        this.view = otpPinInputView;
    }

    @Override // android.text.InputFilter
    public final CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
        TextInputFilter inputFilter = OtpPinInputView.inputFilter;
        // Only the inserted range from i to i2 is examined; the existing text and its replaced
        // range are not used.
        CharSequence source = charSequence.subSequence(i, i2);
        StringBuilder digits = new StringBuilder();
        int length = source.length();
        for (int index = 0; index < length; index++) {
            char c = source.charAt(index);
            if (Character.isDigit(c)) {
                digits.append(c);
            }
        }
        String str = digits.toString();
        OtpPinInputView otpPinInputView = this.view;
        // For example, with the error shown, typing "a5" yields str "5", so "5" becomes pending
        // and nothing is inserted. Typing "ab" yields an empty str and passes through.
        if (otpPinInputView.errorShown && str.length() > 0) {
            otpPinInputView.pendingCode = str;
            // Posting runs the action after the current edit finishes rather than from inside
            // filter.
            otpPinInputView.codeInput.post(new UiActionRunnable(23, otpPinInputView));
            return "";
        }
        return charSequence;
    }
}
