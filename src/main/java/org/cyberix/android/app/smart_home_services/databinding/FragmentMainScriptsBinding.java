/*
 * View binding of fragment_main_scripts: the scripts tab (toolbar with the house mode and add
 * buttons, loading skeleton, the tabbed pager with its segment, the error state and the two empty
 * states). ScriptsMainFragment reads the views under the slot names of the merged
 * app.ui.binding.ScreenBinding, so the fields carry those names: actionButton = addScriptButton,
 * contentView = customToolbar, toolbarView = loadingSkeleton, bodyView = contentContainer,
 * footerView = scriptsSegmentContainer, stateView = scriptsSegment, pagerView = scriptsViewPager,
 * emptyStateView = errorState, listView = slEmptyState, headerView = elisEmptyContainer.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.core.ui.DiagonalLineShimmerLayout;
import org.cyberix.android.designapi.CyberixEmptyState;
import org.cyberix.android.designapi.CyberixIconButton;
import org.cyberix.android.designapi.CyberixTabLayout;

public final class FragmentMainScriptsBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final CyberixIconButton actionButton;
    @NonNull
    public final CyberixIconButton houseModeButton;
    @NonNull
    public final LinearLayout contentView;
    @NonNull
    public final DiagonalLineShimmerLayout toolbarView;
    @NonNull
    public final LinearLayout bodyView;
    @NonNull
    public final FrameLayout footerView;
    @NonNull
    public final CyberixTabLayout stateView;
    /** The same segment as stateView, under the name the tab binder reads. */
    @NonNull
    public final CyberixTabLayout tabLayout;
    @NonNull
    public final ViewPager2 pagerView;
    @NonNull
    public final CyberixEmptyState emptyStateView;
    @NonNull
    public final CyberixEmptyState listView;
    @NonNull
    public final FrameLayout headerView;

    private FragmentMainScriptsBinding(@NonNull ConstraintLayout rootView, @NonNull View[] views) {
        this.rootView = rootView;
        actionButton = (CyberixIconButton) views[0];
        houseModeButton = (CyberixIconButton) views[1];
        contentView = (LinearLayout) views[2];
        toolbarView = (DiagonalLineShimmerLayout) views[3];
        bodyView = (LinearLayout) views[4];
        footerView = (FrameLayout) views[5];
        stateView = (CyberixTabLayout) views[6];
        tabLayout = stateView;
        pagerView = (ViewPager2) views[7];
        emptyStateView = (CyberixEmptyState) views[8];
        listView = (CyberixEmptyState) views[9];
        headerView = (FrameLayout) views[10];
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMainScriptsBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.fragment_main_scripts, null, false));
    }

    @NonNull
    public static FragmentMainScriptsBinding bind(@NonNull View rootView) {
        int[] ids = {R.id.addScriptButton, R.id.houseModeButton, R.id.customToolbar, R.id.loadingSkeleton,
                R.id.contentContainer, R.id.scriptsSegmentContainer, R.id.scriptsSegment,
                R.id.scriptsViewPager, R.id.errorState, R.id.slEmptyState, R.id.elisEmptyContainer};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: "
                        + rootView.getResources().getResourceName(ids[i]));
            }
        }
        return new FragmentMainScriptsBinding((ConstraintLayout) rootView, views);
    }
}
