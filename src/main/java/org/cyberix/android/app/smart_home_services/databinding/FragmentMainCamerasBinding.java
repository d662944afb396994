/*
 * View binding of fragment_main_cameras: the cameras tab (app bar with the events, settings and
 * tariff buttons, the private mode switch and the room tabs; the cameras pager, loading skeleton,
 * empty state and error state). CamerasMainFragment and its listeners read the views under the
 * slot names of the merged app.ui.binding.FragmentCamerasBinding, so the fields carry those names:
 * searchView = appbar, subtitleView = headerView = devicesViewPager (the list the states hide),
 * listView = emptyState, pagerView = errorState (also emptyStateView), container = loadingSkeleton
 * (also shimmerView), inputView = eventsCameraButton, actionButton = settingsCameraButton,
 * tabView = tabsLayout (also tabLayout).
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.core.ui.CyberixTariffButton;
import org.cyberix.android.core.ui.DiagonalLineShimmerLayout;
import org.cyberix.android.designapi.CyberixEmptyState;
import org.cyberix.android.designapi.CyberixIconButton;
import org.cyberix.android.designapi.CyberixListItem;
import org.cyberix.android.designapi.CyberixTabLayout;

public final class FragmentMainCamerasBinding implements ViewBinding {
    @NonNull
    public final CoordinatorLayout rootView;
    @NonNull
    public final AppBarLayout searchView;
    @NonNull
    public final ViewPager2 subtitleView;
    @NonNull
    public final ViewPager2 headerView;
    @NonNull
    public final CyberixEmptyState listView;
    @NonNull
    public final CyberixEmptyState pagerView;
    @NonNull
    public final CyberixEmptyState emptyStateView;
    @NonNull
    public final DiagonalLineShimmerLayout container;
    @NonNull
    public final DiagonalLineShimmerLayout shimmerView;
    @NonNull
    public final CyberixIconButton inputView;
    @NonNull
    public final CyberixIconButton actionButton;
    @NonNull
    public final CyberixTabLayout tabView;
    @NonNull
    public final CyberixTabLayout tabLayout;
    @NonNull
    public final CyberixListItem privateModeSwitch;
    @NonNull
    public final CyberixTariffButton tariffButton;

    private FragmentMainCamerasBinding(@NonNull CoordinatorLayout rootView, @NonNull View[] views) {
        this.rootView = rootView;
        searchView = (AppBarLayout) views[0];
        headerView = (ViewPager2) views[1];
        subtitleView = headerView;
        listView = (CyberixEmptyState) views[2];
        pagerView = (CyberixEmptyState) views[3];
        emptyStateView = pagerView;
        container = (DiagonalLineShimmerLayout) views[4];
        shimmerView = container;
        inputView = (CyberixIconButton) views[5];
        actionButton = (CyberixIconButton) views[6];
        tabView = (CyberixTabLayout) views[7];
        tabLayout = tabView;
        privateModeSwitch = (CyberixListItem) views[8];
        tariffButton = (CyberixTariffButton) views[9];
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMainCamerasBinding inflateMainCameras(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.fragment_main_cameras, null, false));
    }

    @NonNull
    public static FragmentMainCamerasBinding bind(@NonNull View rootView) {
        int[] ids = {R.id.appbar, R.id.devicesViewPager, R.id.emptyState,
                R.id.errorState, R.id.loadingSkeleton, R.id.eventsCameraButton, R.id.settingsCameraButton,
                R.id.tabsLayout, R.id.privateModeSwitch, R.id.tariffButton};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: "
                        + rootView.getResources().getResourceName(ids[i]));
            }
        }
        return new FragmentMainCamerasBinding((CoordinatorLayout) rootView, views);
    }
}
