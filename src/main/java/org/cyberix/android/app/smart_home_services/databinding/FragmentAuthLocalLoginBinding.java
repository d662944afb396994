/*
 * View binding of fragment_auth_local_login: the local center login form (login and password
 * inputs, login button), the server choice and registration links, the privacy policy text and
 * the year sign.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixEditTextInput;

/**
 * Keeps one final reference per view of the login form plus the scroll root. It has no inflate or
 * bind method, so an instance comes only from the public constructor, whose caller has already
 * found every view.
 */
public final class FragmentAuthLocalLoginBinding implements ViewBinding {
    @NonNull
    public final NestedScrollView rootView;
    @NonNull
    public final TextView cyberixYearSign;
    @NonNull
    public final CyberixButton localCenterLink;
    @NonNull
    public final CyberixButton loginButton;
    @NonNull
    public final CyberixEditTextInput loginInput;
    @NonNull
    public final CyberixEditTextInput passwordInput;
    @NonNull
    public final TextView privacyPolicyText;
    @NonNull
    public final CyberixButton registerLink;

    public FragmentAuthLocalLoginBinding(@NonNull NestedScrollView rootView, @NonNull TextView cyberixYearSign,
            @NonNull CyberixButton localCenterLink, @NonNull CyberixButton loginButton,
            @NonNull CyberixEditTextInput loginInput, @NonNull CyberixEditTextInput passwordInput,
            @NonNull TextView privacyPolicyText, @NonNull CyberixButton registerLink) {
        this.rootView = rootView;
        this.cyberixYearSign = cyberixYearSign;
        this.localCenterLink = localCenterLink;
        this.loginButton = loginButton;
        this.loginInput = loginInput;
        this.passwordInput = passwordInput;
        this.privacyPolicyText = privacyPolicyText;
        this.registerLink = registerLink;
    }

    /**
     * Returns the constructor's root with its NestedScrollView type, so callers need no cast.
     */
    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }
}
