/*
 * View binding of fragment_auth_social_code: the e-mail confirmation hint, the code input, its progress and the send/resend rows.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.feature.auth.ui.OtpPinInputView;

/**
 * The one-argument inflate delegates to the three-argument one, which inflates the layout and
 * passes the root to bind. bind finds all five children by id and only then creates the instance,
 * so bind never returns a binding with a child missing.
 */
public final class FragmentAuthSocialCodeBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final OtpPinInputView codeInput;
    @NonNull
    public final TextView emailConfirmHint;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView sendCode;
    @NonNull
    public final TextView sendCodeAgain;

    public FragmentAuthSocialCodeBinding(@NonNull LinearLayout rootView, @NonNull OtpPinInputView codeInput, @NonNull TextView emailConfirmHint, @NonNull ProgressBar progressBar, @NonNull TextView sendCode, @NonNull TextView sendCodeAgain) {
        this.rootView = rootView;
        this.codeInput = codeInput;
        this.emailConfirmHint = emailConfirmHint;
        this.progressBar = progressBar;
        this.sendCode = sendCode;
        this.sendCodeAgain = sendCodeAgain;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With a null parent the inflater has nothing to build layout params from, so the root's
     * layout_ attributes are ignored until it is added to a parent.
     */
    @NonNull
    public static FragmentAuthSocialCodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is always told not to attach. When attachToParent is true, addView appends the
     * root to the end of parent, and a null parent then throws NullPointerException.
     */
    @NonNull
    public static FragmentAuthSocialCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_auth_social_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAuthSocialCodeBinding bind(@NonNull View rootView) {
        // The lookups run in the order the views are declared and stop at the first missing one;
        // the cast to LinearLayout comes after all of them.
        OtpPinInputView codeInput = required(rootView, R.id.codeInput);
        TextView emailConfirmHint = required(rootView, R.id.emailConfirmHint);
        ProgressBar progressBar = required(rootView, R.id.progressBar);
        TextView sendCode = required(rootView, R.id.sendCode);
        TextView sendCodeAgain = required(rootView, R.id.sendCodeAgain);
        return new FragmentAuthSocialCodeBinding((LinearLayout) rootView, codeInput, emailConfirmHint, progressBar, sendCode, sendCodeAgain);
    }

    /**
     * T comes from the variable the caller assigns to and is erased at runtime. A view of the
     * wrong class therefore passes here and fails with ClassCastException back in bind.
     */
    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
