/*
 * View binding of activity_climate: the comfort (climate) screen (bell and settings buttons, the
 * status image with its title and caption, the service stub and the error state).
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixEmptyState;
import org.cyberix.android.designapi.CyberixIconButton;

public final class ActivityClimateBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final CyberixIconButton eventsHubButton;
    @NonNull
    public final CyberixIconButton climateSettingsButton;
    @NonNull
    public final LinearLayout climateButtonContainer;
    @NonNull
    public final ImageView climateButton;
    @NonNull
    public final TextView climateTitle;
    @NonNull
    public final TextView climateCaption;
    @NonNull
    public final CyberixEmptyState layoutServiceStub;
    @NonNull
    public final CyberixEmptyState errorState;

    private ActivityClimateBinding(@NonNull ConstraintLayout rootView, @NonNull View[] views) {
        this.rootView = rootView;
        eventsHubButton = (CyberixIconButton) views[0];
        climateSettingsButton = (CyberixIconButton) views[1];
        climateButtonContainer = (LinearLayout) views[2];
        climateButton = (ImageView) views[3];
        climateTitle = (TextView) views[4];
        climateCaption = (TextView) views[5];
        layoutServiceStub = (CyberixEmptyState) views[6];
        errorState = (CyberixEmptyState) views[7];
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityClimateBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_climate, null, false));
    }

    @NonNull
    public static ActivityClimateBinding bind(@NonNull View rootView) {
        int[] ids = {R.id.eventsHubButton, R.id.climateSettingsButton, R.id.climateButtonContainer,
                R.id.climateButton, R.id.climateTitle, R.id.climateCaption, R.id.layoutServiceStub,
                R.id.errorState};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: "
                        + rootView.getResources().getResourceName(ids[i]));
            }
        }
        return new ActivityClimateBinding((ConstraintLayout) rootView, views);
    }
}
