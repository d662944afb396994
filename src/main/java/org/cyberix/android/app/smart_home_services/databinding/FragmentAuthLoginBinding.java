/*
 * View binding of fragment_auth_login: the hint, the username and password inputs, the login and
 * forgot-password buttons, the social sign-in texts and buttons and the toolbar. The toolbar is
 * held as tabView, the name the login screen reads it by.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import org.cyberix.android.core.ui.ShadowLayout;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixEditTextInput;

/**
 * Holds final references set once by the constructor and returns the LinearLayout root from
 * getRoot. Like the local login binding it offers no inflate or bind, so nothing inside it finds
 * views by id.
 */
public final class FragmentAuthLoginBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView authHint;
    @NonNull
    public final CyberixButton forgotButton;
    @NonNull
    public final CyberixButton loginButton;
    @NonNull
    public final CyberixEditTextInput password;
    @NonNull
    public final ShadowLayout registrationMailru;
    @NonNull
    public final TextView registrationText1;
    @NonNull
    public final TextView registrationText2;
    @NonNull
    public final ShadowLayout registrationVkntkt;
    @NonNull
    public final ShadowLayout registrationYandex;
    /**
     * A nested binding rather than a view, so the toolbar's widgets are reached through its
     * fields.
     */
    @NonNull
    public final ToolbarBinding tabView;
    @NonNull
    public final CyberixEditTextInput username;

    /**
     * Arguments run in field order, so username comes last, after tabView. username and password
     * are both CyberixEditTextInput and the three social rows are all ShadowLayout, so swapping
     * two of them compiles and shows up only at runtime; no argument is checked, and a null is
     * stored as it is.
     */
    public FragmentAuthLoginBinding(@NonNull LinearLayout rootView, @NonNull TextView authHint,
            @NonNull CyberixButton forgotButton, @NonNull CyberixButton loginButton,
            @NonNull CyberixEditTextInput password, @NonNull ShadowLayout registrationMailru,
            @NonNull TextView registrationText1, @NonNull TextView registrationText2,
            @NonNull ShadowLayout registrationVkntkt, @NonNull ShadowLayout registrationYandex,
            @NonNull ToolbarBinding tabView, @NonNull CyberixEditTextInput username) {
        this.rootView = rootView;
        this.authHint = authHint;
        this.forgotButton = forgotButton;
        this.loginButton = loginButton;
        this.password = password;
        this.registrationMailru = registrationMailru;
        this.registrationText1 = registrationText1;
        this.registrationText2 = registrationText2;
        this.registrationVkntkt = registrationVkntkt;
        this.registrationYandex = registrationYandex;
        this.tabView = tabView;
        this.username = username;
    }

    /**
     * Narrows the ViewBinding return type to the LinearLayout actually stored.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
