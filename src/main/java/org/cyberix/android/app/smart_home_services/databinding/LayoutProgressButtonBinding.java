/*
 * View binding of layout_progress_button: the root frame, the button and the progress bar drawn
 * over it.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * There is no inflate; bind wraps a view that is already inflated.
 */
public final class LayoutProgressButtonBinding {
    public final FrameLayout rootView;
    public final Button proceedButton;
    public final ProgressBar progressBar;

    public LayoutProgressButtonBinding(FrameLayout rootView, Button proceedButton, ProgressBar progressBar) {
        this.rootView = rootView;
        this.proceedButton = proceedButton;
        this.progressBar = progressBar;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * findViewById also matches the root itself and returns null for an absent id. Nothing here
     * rejects a null, so proceedButton or progressBar may be null when an id is missing. A root
     * that is not a FrameLayout throws ClassCastException.
     */
    public static LayoutProgressButtonBinding bind(View view) {
        // R is written fully qualified instead of imported; it is the app's own R class.
        return new LayoutProgressButtonBinding((FrameLayout) view, view.findViewById(org.cyberix.android.app.smart_home_services.R.id.proceedButton),
                view.findViewById(org.cyberix.android.app.smart_home_services.R.id.progressBar));
    }
}
