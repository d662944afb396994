/*
 * Password transformation that returns the text unchanged, so a field using it shows its
 * characters in clear.
 */
package app.ui;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public final class NoMaskTransformation extends PasswordTransformationMethod {
    @Override
    public final CharSequence getTransformation(CharSequence charSequence, View view) {
        return charSequence;
    }
}
