/*
 * View binding of fragment_auth_forgot as the forgot-password screen keeps it: the root column,
 * the apply button, the email input and the loggedBySocial button; first to fourth name them in
 * that order, as the screen reads them.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.LinearLayout;

import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixEditTextInput;

public final class FragmentAuthForgotBinding {
    public final LinearLayout root;
    public final CyberixButton applyCaptchaButton;
    public final CyberixEditTextInput emailEdit;
    public final CyberixButton loggedBySocial;
    public final int variant;

    public FragmentAuthForgotBinding(LinearLayout root, CyberixButton applyCaptchaButton,
            CyberixEditTextInput emailEdit, CyberixButton loggedBySocial, int variant) {
        this.root = root;
        this.applyCaptchaButton = applyCaptchaButton;
        this.emailEdit = emailEdit;
        this.loggedBySocial = loggedBySocial;
        this.variant = variant;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public LinearLayout getFirst() {
        return root;
    }

    public CyberixButton getSecond() {
        return applyCaptchaButton;
    }

    public CyberixEditTextInput getThird() {
        return emailEdit;
    }

    public CyberixButton getFourth() {
        return loggedBySocial;
    }
}
