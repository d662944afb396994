/*
 * View binding of activity_device_group_card: the device group card screen (toolbar, group power
 * controls with status and voice warning badges, the group's devices, the load state).
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home.ui.activity.devices.card.BlockableContentLayout;
import org.cyberix.android.app.smart_home.ui.view.StatusTooltipImageView;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixEmptyState;
import org.cyberix.android.designapi.CyberixIconButton;

public final class ActivityDeviceGroupCardBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final CyberixIconButton backButton;
    @NonNull
    public final View cardContent;
    @NonNull
    public final RecyclerView devicesRecycler;
    @NonNull
    public final CyberixIconButton groupIrPowerButton;
    @NonNull
    public final ToggleButton groupPowerButton;
    @NonNull
    public final BlockableContentLayout groupPowerContainer;
    @NonNull
    public final StatusTooltipImageView groupStatusBadge;
    @NonNull
    public final TextView groupTitle;
    @NonNull
    public final CyberixEmptyState loadErrorState;
    @NonNull
    public final ProgressBar loadProgressBar;
    @NonNull
    public final View loadStateContainer;
    @NonNull
    public final CyberixIconButton settingsButton;
    @NonNull
    public final StatusTooltipImageView voiceWarningIcon;
    /** The same views under the names the load state binder reads. */
    @NonNull
    public final View scrollView;
    @NonNull
    public final View progressContainer;
    @NonNull
    public final ProgressBar spinner;
    @NonNull
    public final CyberixEmptyState statusDescription;

    /**
     * Takes views in the order of the ids array in bind, so views[i] is the view found for ids[i];
     * each cast throws ClassCastException if the layout gives that id a view of another type.
     */
    private ActivityDeviceGroupCardBinding(@NonNull LinearLayout rootView, @NonNull View[] views) {
        this.rootView = rootView;
        backButton = (CyberixIconButton) views[0];
        cardContent = views[1];
        devicesRecycler = (RecyclerView) views[2];
        groupIrPowerButton = (CyberixIconButton) views[3];
        groupPowerButton = (ToggleButton) views[4];
        groupPowerContainer = (BlockableContentLayout) views[5];
        groupStatusBadge = (StatusTooltipImageView) views[6];
        groupTitle = (TextView) views[7];
        loadErrorState = (CyberixEmptyState) views[8];
        loadProgressBar = (ProgressBar) views[9];
        loadStateContainer = views[10];
        settingsButton = (CyberixIconButton) views[11];
        voiceWarningIcon = (StatusTooltipImageView) views[12];
        // The four alias fields hold the same objects as cardContent, loadStateContainer,
        // loadProgressBar and loadErrorState, so a change made through either name shows on the
        // same view and needs no second lookup.
        scrollView = cardContent;
        progressContainer = loadStateContainer;
        spinner = loadProgressBar;
        statusDescription = loadErrorState;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDeviceGroupCardBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and attachToRoot false, so the caller must attach the returned
        // root itself, for example through setContentView.
        return bind(inflater.inflate(R.layout.activity_device_group_card, null, false));
    }

    @NonNull
    public static ActivityDeviceGroupCardBinding bind(@NonNull View rootView) {
        // The position of each id here fixes the index the constructor reads. For example,
        // voiceWarningIcon is the thirteenth id, so it is read as views[12]. A new view must be
        // appended here and read at the matching index.
        int[] ids = {R.id.backButton, R.id.cardContent, R.id.devicesRecycler, R.id.groupIrPowerButton,
                R.id.groupPowerButton, R.id.groupPowerContainer, R.id.groupStatusBadge, R.id.groupTitle,
                R.id.loadErrorState, R.id.loadProgressBar, R.id.loadStateContainer, R.id.settingsButton,
                R.id.voiceWarningIcon};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Finds each view by id among the root's children.
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // Every view is required: the first id that is not found stops binding, and its
                // resource name goes into the message.
                throw new NullPointerException("Missing required view with ID: "
                        + rootView.getResources().getResourceName(ids[i]));
            }
        }
        // The root must itself be a LinearLayout, or this cast throws.
        return new ActivityDeviceGroupCardBinding((LinearLayout) rootView, views);
    }
}
