/*
 * View binding of fragment_activate_zwave_wizard: the Z-Wave activation hint, image and title, cancel, and the error frame with its support text and retry.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import org.cyberix.android.designapi.CyberixButton;

/**
 * Holds the seven views of one Z-Wave activation layout in final public fields set once by the
 * constructor. As a ViewBinding it returns the ConstraintLayout root from getRoot.
 */
public final class FragmentActivateZwaveWizardBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final TextView activateHint;
    public final ImageView activateImage;
    public final TextView activateTitle;
    public final CyberixButton cancelButton;
    public final FrameLayout errorContainer;
    public final TextView errorSupportText;
    public final CyberixButton retryButton;

    /**
     * Positions matter: activateHint, activateTitle and errorSupportText are all TextViews, and
     * cancelButton and retryButton are both CyberixButtons, so swapped arguments compile and bind
     * the wrong view.
     */
    public FragmentActivateZwaveWizardBinding(ConstraintLayout rootView, TextView activateHint, ImageView activateImage, TextView activateTitle, CyberixButton cancelButton, FrameLayout errorContainer, TextView errorSupportText, CyberixButton retryButton) {
        this.rootView = rootView;
        this.activateHint = activateHint;
        this.activateImage = activateImage;
        this.activateTitle = activateTitle;
        this.cancelButton = cancelButton;
        this.errorContainer = errorContainer;
        this.errorSupportText = errorSupportText;
        this.retryButton = retryButton;
    }

    /**
     * Returns the same ConstraintLayout the constructor received, which is the root that getRoot
     * hands to any ViewBinding caller.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
