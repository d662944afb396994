/*
 * View binding of activity_events_hub_ds: the events hub screen with its toolbar, error view, tab
 * pager, scroll-up button, progress, main container and tabs.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import org.cyberix.android.designapi.CyberixEmptyState;
import org.cyberix.android.designapi.CyberixFloatingButton;
import org.cyberix.android.designapi.CyberixSpinner;
import org.cyberix.android.designapi.CyberixTabLayout;

/**
 * There is no inflate or bind here, so the caller finds the views and passes them in. Each field
 * holds exactly what the constructor receives, with no null checks.
 */
public final class ActivityEventsHubDsBinding implements ViewBinding {
    public final LinearLayout rootView;
    /**
     * customToolbar is a nested ToolbarBinding rather than a View. Its own views are reached
     * through that binding's fields.
     */
    public final ToolbarBinding customToolbar;
    public final CyberixEmptyState eventsErrorView;
    public final ViewPager2 eventsViewPager;
    public final CyberixFloatingButton fabScrollUp;
    public final CyberixSpinner loadProgressBar;
    public final FrameLayout mainContainer;
    public final CyberixTabLayout tabsLayout;

    /**
     * Arguments are positional and must follow the parameter order. Nothing is checked, so a null
     * argument only fails later when that field is used.
     */
    public ActivityEventsHubDsBinding(LinearLayout rootView, ToolbarBinding customToolbar, CyberixEmptyState eventsErrorView,
            ViewPager2 eventsViewPager, CyberixFloatingButton fabScrollUp, CyberixSpinner loadProgressBar,
            FrameLayout mainContainer, CyberixTabLayout tabsLayout) {
        this.rootView = rootView;
        this.customToolbar = customToolbar;
        this.eventsErrorView = eventsErrorView;
        this.eventsViewPager = eventsViewPager;
        this.fabScrollUp = fabScrollUp;
        this.loadProgressBar = loadProgressBar;
        this.mainContainer = mainContainer;
        this.tabsLayout = tabsLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
