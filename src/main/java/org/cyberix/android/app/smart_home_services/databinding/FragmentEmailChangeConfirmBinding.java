/*
 * View binding of fragment_email_change_confirm: the cancel and continue buttons, the description
 * naming the current e-mail, the support summary and the toolbar.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import org.cyberix.android.designapi.CyberixButton;

/**
 * Holds the root and five child views of the e-mail change confirmation layout. With no inflate or
 * bind here, it is built only through the constructor, and toolbar is a nested binding.
 */
public final class FragmentEmailChangeConfirmBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final CyberixButton buttonCancel;
    public final CyberixButton continueButton;
    public final TextView description;
    public final TextView summaryDescription;
    public final ToolbarBinding toolbar;

    /**
     * buttonCancel and continueButton share a type, as do description and summaryDescription.
     * Swapping them in a call compiles but wires each field to the other's view.
     */
    public FragmentEmailChangeConfirmBinding(LinearLayout rootView, CyberixButton buttonCancel, CyberixButton continueButton,
            TextView description, TextView summaryDescription, ToolbarBinding toolbar) {
        this.rootView = rootView;
        this.buttonCancel = buttonCancel;
        this.continueButton = continueButton;
        this.description = description;
        this.summaryDescription = summaryDescription;
        this.toolbar = toolbar;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
