/*
 * View binding of fragment_email_change_code: the toolbar, the code and new e-mail inputs, the
 * hints, the countdown and resend rows and the continue button.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixButtonPlain;
import org.cyberix.android.designapi.CyberixEditTextInput;

/**
 * Holds the root and eight child views of the e-mail change code layout. bind looks each one up
 * through the required helper, so the first missing view stops binding with an exception.
 */
public final class FragmentEmailChangeCodeBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    /**
     * A nested binding of an included toolbar layout. Its own fields give access to the toolbar's
     * inner views.
     */
    @NonNull
    public final ToolbarBinding toolbar;
    @NonNull
    public final TextView emailCodeHint;
    @NonNull
    public final CyberixEditTextInput codeInput;
    @NonNull
    public final CyberixEditTextInput newEmailInput;
    /**
     * sendCode is a plain TextView, while sendCodeAgain is a CyberixButtonPlain. Only the latter
     * has the design library's button type.
     */
    @NonNull
    public final TextView sendCode;
    @NonNull
    public final CyberixButtonPlain sendCodeAgain;
    @NonNull
    public final TextView contactSupportHint;
    @NonNull
    public final CyberixButton continueButton;

    /**
     * Stores every argument without checks. codeInput and newEmailInput are both
     * CyberixEditTextInput, and three parameters are TextView, so swapped arguments compile but
     * bind fields to the wrong views.
     */
    public FragmentEmailChangeCodeBinding(@NonNull LinearLayout rootView, @NonNull ToolbarBinding toolbar,
            @NonNull TextView emailCodeHint, @NonNull CyberixEditTextInput codeInput,
            @NonNull CyberixEditTextInput newEmailInput, @NonNull TextView sendCode, @NonNull CyberixButtonPlain sendCodeAgain,
            @NonNull TextView contactSupportHint, @NonNull CyberixButton continueButton) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.emailCodeHint = emailCodeHint;
        this.codeInput = codeInput;
        this.newEmailInput = newEmailInput;
        this.sendCode = sendCode;
        this.sendCodeAgain = sendCodeAgain;
        this.contactSupportHint = contactSupportHint;
        this.continueButton = continueButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentEmailChangeCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with parent only for layout parameters and attaches by hand when asked. parent
        // must be non-null if attachToParent is true, since addView is called on it.
        View root = inflater.inflate(R.layout.fragment_email_change_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentEmailChangeCodeBinding bind(@NonNull View rootView) {
        // The toolbar's included root is found and bound first, so a missing toolbar id throws
        // before the other views are searched.
        ToolbarBinding toolbar = ToolbarBinding.bind(required(rootView, R.id.toolbar));
        // Lookups follow field order, each throwing on a miss. The exception therefore names the
        // earliest missing view in this list.
        TextView emailCodeHint = required(rootView, R.id.emailCodeHint);
        CyberixEditTextInput codeInput = required(rootView, R.id.codeInput);
        CyberixEditTextInput newEmailInput = required(rootView, R.id.newEmailInput);
        TextView sendCode = required(rootView, R.id.sendCode);
        CyberixButtonPlain sendCodeAgain = required(rootView, R.id.sendCodeAgain);
        TextView contactSupportHint = required(rootView, R.id.contactSupportHint);
        CyberixButton continueButton = required(rootView, R.id.continueButton);
        // The cast throws ClassCastException if the layout's root is not a LinearLayout.
        return new FragmentEmailChangeCodeBinding((LinearLayout) rootView, toolbar, emailCodeHint, codeInput,
                newEmailInput, sendCode, sendCodeAgain, contactSupportHint, continueButton);
    }

    /**
     * T is inferred from the assignment in bind and erased at run time, so a view of the wrong
     * class fails with ClassCastException there, not here.
     */
    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
