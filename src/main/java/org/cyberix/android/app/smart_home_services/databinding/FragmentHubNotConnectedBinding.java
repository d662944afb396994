/*
 * View binding of fragment_hub_not_connected: the root and its proceed button.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.designapi.CyberixButton;

/**
 * Holds a ConstraintLayout root and one button. With no inflate or bind here, an instance is built
 * only through the constructor from views the caller has already found.
 */
public final class FragmentHubNotConnectedBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final CyberixButton proceedSaveScriptButton;

    /**
     * Stores both arguments as given, with no null checks.
     */
    public FragmentHubNotConnectedBinding(ConstraintLayout rootView, CyberixButton proceedSaveScriptButton) {
        this.rootView = rootView;
        this.proceedSaveScriptButton = proceedSaveScriptButton;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
