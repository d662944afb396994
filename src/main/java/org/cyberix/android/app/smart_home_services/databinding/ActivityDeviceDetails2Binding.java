/*
 * View binding of activity_device_details2: the device card screen with its toolbar buttons, card
 * content, firmware update progress, bottom fragment container and load states. The toolbar row is
 * looked up by id, since the screen builds the binding from the views it checked.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixEmptyState;
import org.cyberix.android.designapi.CyberixIconButton;
import org.cyberix.android.designapi.CyberixProgressBar;
import org.cyberix.android.designapi.CyberixSpinner;

public final class ActivityDeviceDetails2Binding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final CyberixIconButton action;
    @NonNull
    public final CyberixIconButton backButton;
    @NonNull
    public final NestedScrollView cardContent;
    @NonNull
    public final LinearLayout deviceUpdateProgress;
    @NonNull
    public final CyberixProgressBar deviceUpdateProgressBar;
    @NonNull
    public final TextView deviceUpdateProgressText;
    @NonNull
    public final CyberixIconButton eventsHubButton;
    @NonNull
    public final FragmentContainerView fragmentBottomContainer;
    @NonNull
    public final CyberixEmptyState loadErrorState;
    @NonNull
    public final CyberixSpinner loadProgressBar;
    /** The toolbar row (customToolbar); the card fragments post their scrolls to it. */
    @NonNull
    public final LinearLayout toolbarView;

    public ActivityDeviceDetails2Binding(@NonNull ConstraintLayout rootView,
            @NonNull CyberixIconButton action,
            @NonNull CyberixIconButton backButton,
            @NonNull NestedScrollView cardContent,
            @NonNull LinearLayout deviceUpdateProgress,
            @NonNull CyberixProgressBar deviceUpdateProgressBar,
            @NonNull TextView deviceUpdateProgressText,
            @NonNull CyberixIconButton eventsHubButton,
            @NonNull FragmentContainerView fragmentBottomContainer,
            @NonNull CyberixEmptyState loadErrorState,
            @NonNull CyberixSpinner loadProgressBar) {
        this.rootView = rootView;
        this.action = action;
        this.backButton = backButton;
        this.cardContent = cardContent;
        this.deviceUpdateProgress = deviceUpdateProgress;
        this.deviceUpdateProgressBar = deviceUpdateProgressBar;
        this.deviceUpdateProgressText = deviceUpdateProgressText;
        this.eventsHubButton = eventsHubButton;
        this.fragmentBottomContainer = fragmentBottomContainer;
        this.loadErrorState = loadErrorState;
        this.loadProgressBar = loadProgressBar;
        this.toolbarView = rootView.findViewById(R.id.customToolbar);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
