/*
 * View binding of fragment_auth_social_email: the e-mail field and the button that sends the address for a social sign-up.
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
 * inflate and bind produce an instance from a layout; bind fails on a missing child rather than
 * returning a partial binding.
 */
public final class FragmentAuthSocialEmailBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final CyberixEditTextInput emailEdit;
    @NonNull
    public final CyberixButton nextButton;

    public FragmentAuthSocialEmailBinding(@NonNull LinearLayout rootView, @NonNull CyberixEditTextInput emailEdit, @NonNull CyberixButton nextButton) {
        this.rootView = rootView;
        this.emailEdit = emailEdit;
        this.nextButton = nextButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Same as inflate(inflater, null, false): no parent and no attaching.
     */
    @NonNull
    public static FragmentAuthSocialEmailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * For example, inflate(inflater, container, false) gives the root container's layout params
     * but leaves it detached, while inflate(inflater, container, true) also appends it to
     * container.
     */
    @NonNull
    public static FragmentAuthSocialEmailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_auth_social_email, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAuthSocialEmailBinding bind(@NonNull View rootView) {
        // Each required call throws NullPointerException with the id's resource name, so the error
        // names the missing view. rootView must be a LinearLayout or the final cast throws.
        CyberixEditTextInput emailEdit = required(rootView, R.id.emailEdit);
        CyberixButton nextButton = required(rootView, R.id.nextButton);
        return new FragmentAuthSocialEmailBinding((LinearLayout) rootView, emailEdit, nextButton);
    }

    private static <T extends View> T required(View rootView, int id) {
        // Only the root's descendants are searched; if two of them share an id, the first found in
        // child order is returned.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
