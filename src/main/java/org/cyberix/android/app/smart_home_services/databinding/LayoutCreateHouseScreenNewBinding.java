/*
 * View binding of layout_create_house_screen_new: the house name input, logout progress, save
 * button, time zone row and toolbar of the create-house screen.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixContentSpinner;
import org.cyberix.android.designapi.CyberixEditTextInput;
import org.cyberix.android.designapi.CyberixListItem;

public final class LayoutCreateHouseScreenNewBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final CyberixEditTextInput editName;
    public final CyberixContentSpinner logoutProgress;
    public final CyberixButton saveButton;
    public final CyberixListItem timezoneEditButton;
    /** The same time zone row, under the name the timezone list observer reads. */
    public final CyberixListItem timezoneItem;
    public final ToolbarBinding toolbar;

    public LayoutCreateHouseScreenNewBinding(FrameLayout rootView, CyberixEditTextInput editName,
            CyberixContentSpinner logoutProgress, CyberixButton saveButton, CyberixListItem timezoneEditButton,
            ToolbarBinding toolbar) {
        this.rootView = rootView;
        this.editName = editName;
        this.logoutProgress = logoutProgress;
        this.saveButton = saveButton;
        this.timezoneEditButton = timezoneEditButton;
        this.timezoneItem = timezoneEditButton;
        this.toolbar = toolbar;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
