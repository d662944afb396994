/*
 * View binding of feature_settings_fragment_group_title: the group name editor with its input,
 * save button, toolbar and validation banner.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.LinearLayout;

import org.cyberix.android.designapi.CyberixBanner;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixEditTextInput;

/**
 * Holds the group title editor's input, save button, toolbar binding and validation banner in
 * final public fields set once by the constructor. Like the group settings holder, it does not
 * implement ViewBinding, and getRoot returns the outer LinearLayout.
 */
public final class FeatureSettingsFragmentGroupTitleBinding {
    public final LinearLayout rootView;
    public final CyberixEditTextInput editField;
    public final CyberixButton saveButton;
    public final ToolbarBinding toolbar;
    public final CyberixBanner validationBanner;

    /**
     * Every argument has a distinct type, so arguments in the wrong order fail to compile rather
     * than bind the wrong view.
     */
    public FeatureSettingsFragmentGroupTitleBinding(LinearLayout rootView, CyberixEditTextInput editField,
            CyberixButton saveButton, ToolbarBinding toolbar, CyberixBanner validationBanner) {
        this.rootView = rootView;
        this.editField = editField;
        this.saveButton = saveButton;
        this.toolbar = toolbar;
        this.validationBanner = validationBanner;
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
