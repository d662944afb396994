/*
 * View binding of fragment_email_addition: the new e-mail input, its continue button and the
 * toolbar.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixEditTextInput;

/**
 * Holds the root and three child views of the e-mail addition layout. With no inflate or bind
 * method here, an instance exists only when a caller passes views it has already found to the
 * constructor.
 */
public final class FragmentEmailAdditionBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final CyberixButton continueButton;
    public final ToolbarBinding customToolbar;
    public final CyberixEditTextInput newEmailInput;

    /**
     * Stores the arguments without null checks. customToolbar is a nested binding rather than a
     * single view.
     */
    public FragmentEmailAdditionBinding(LinearLayout rootView, CyberixButton continueButton, ToolbarBinding customToolbar,
            CyberixEditTextInput newEmailInput) {
        this.rootView = rootView;
        this.continueButton = continueButton;
        this.customToolbar = customToolbar;
        this.newEmailInput = newEmailInput;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
