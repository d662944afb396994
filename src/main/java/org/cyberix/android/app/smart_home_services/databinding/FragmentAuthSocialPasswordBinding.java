/*
 * View binding of fragment_auth_social_password: the new password, its repetition and the button that completes the social sign-up.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixEditTextInput;

/**
 * bind looks up each of the three views by id in field order and throws on the first one missing;
 * inflate wraps layout inflation around bind.
 */
public final class FragmentAuthSocialPasswordBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final CyberixButton completePasswordButton;
    @NonNull
    public final CyberixEditTextInput password;
    @NonNull
    public final CyberixEditTextInput repeatPassword;

    /**
     * password and repeatPassword are both CyberixEditTextInput, so passing them in the wrong
     * order compiles and ties each field to the other input. bind passes them as found by their
     * own ids.
     */
    public FragmentAuthSocialPasswordBinding(@NonNull LinearLayout rootView, @NonNull CyberixButton completePasswordButton, @NonNull CyberixEditTextInput password, @NonNull CyberixEditTextInput repeatPassword) {
        this.rootView = rootView;
        this.completePasswordButton = completePasswordButton;
        this.password = password;
        this.repeatPassword = repeatPassword;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with a null parent and false, so the result is a detached root without layout
     * params taken from a parent.
     */
    @NonNull
    public static FragmentAuthSocialPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must not be null, since addView is called on it. The
     * root is added after inflation rather than by the inflater.
     */
    @NonNull
    public static FragmentAuthSocialPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_auth_social_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAuthSocialPasswordBinding bind(@NonNull View rootView) {
        CyberixButton completePasswordButton = required(rootView, R.id.completePasswordButton);
        CyberixEditTextInput password = required(rootView, R.id.password);
        CyberixEditTextInput repeatPassword = required(rootView, R.id.repeatPassword);
        // Even when all three ids are found, this cast throws ClassCastException if the layout's
        // root is not a LinearLayout.
        return new FragmentAuthSocialPasswordBinding((LinearLayout) rootView, completePasswordButton, password, repeatPassword);
    }

    private static <T extends View> T required(View rootView, int id) {
        // The lookup returns null only when no descendant has the id; that null becomes an
        // exception naming the id, so bind never yields a null field.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
