/*
 * View binding of fragment_local_server_reg: the local center sign-up form: login, password and its repeat, the next button and the toolbar.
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
 * Keeps final references to the sign-up form's views; bind checks each one exists before the
 * object is built, so a complete binding never holds a missing view.
 */
public final class FragmentLocalServerRegBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ToolbarBinding bar;
    @NonNull
    public final CyberixEditTextInput firstPasswordEdit;
    @NonNull
    public final CyberixEditTextInput loginEdit;
    @NonNull
    public final CyberixButton nextSl;
    @NonNull
    public final CyberixEditTextInput secondPasswordEdit;

    /**
     * Plain assignment, with no checks; bind is the path that guarantees each argument was found.
     */
    public FragmentLocalServerRegBinding(@NonNull LinearLayout rootView, @NonNull ToolbarBinding bar, @NonNull CyberixEditTextInput firstPasswordEdit, @NonNull CyberixEditTextInput loginEdit, @NonNull CyberixButton nextSl, @NonNull CyberixEditTextInput secondPasswordEdit) {
        this.rootView = rootView;
        this.bar = bar;
        this.firstPasswordEdit = firstPasswordEdit;
        this.loginEdit = loginEdit;
        this.nextSl = nextSl;
        this.secondPasswordEdit = secondPasswordEdit;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLocalServerRegBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLocalServerRegBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached and attaches by hand so that bind receives the layout's root; with
        // attachToParent true, parent must not be null.
        View root = inflater.inflate(R.layout.fragment_local_server_reg, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentLocalServerRegBinding bind(@NonNull View rootView) {
        // The toolbar is found first and handed to ToolbarBinding.bind; the lookup order here
        // decides which missing id is reported when several are absent.
        ToolbarBinding bar = ToolbarBinding.bind(required(rootView, R.id.bar));
        CyberixEditTextInput firstPasswordEdit = required(rootView, R.id.firstPasswordEdit);
        CyberixEditTextInput loginEdit = required(rootView, R.id.loginEdit);
        CyberixButton nextSl = required(rootView, R.id.nextSl);
        CyberixEditTextInput secondPasswordEdit = required(rootView, R.id.secondPasswordEdit);
        // The cast runs only after every lookup succeeded; a root that is not a LinearLayout
        // throws ClassCastException here.
        return new FragmentLocalServerRegBinding((LinearLayout) rootView, bar, firstPasswordEdit, loginEdit, nextSl, secondPasswordEdit);
    }

    /**
     * Returns the found view or throws NullPointerException naming the id's resource, so callers
     * of bind never get a null field.
     */
    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
