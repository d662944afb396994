/*
 * View binding of activity_main: the root, the bottom navigation, the toolbar background and the
 * server availability strip.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.ui.binding.ServerStatusBinding;

/**
 * This plain holder does not implement ViewBinding and is filled only through its public
 * constructor.
 */
public final class ActivityMainBinding {
    /**
     * The root field is named rootLayout rather than rootView, and getRoot returns it.
     */
    public final ConstraintLayout rootLayout;
    public final BottomNavigationView bottomNavigationView;
    /**
     * Typed only as View, so any kind of view can be passed as the toolbar background.
     */
    public final View mainToolbarBackground;
    /**
     * serverAvailability is a nested binding, so the strip's views are reached through its fields.
     */
    public final ServerStatusBinding serverAvailability;

    public ActivityMainBinding(ConstraintLayout rootLayout, BottomNavigationView bottomNavigationView,
            View mainToolbarBackground, ServerStatusBinding serverAvailability) {
        this.rootLayout = rootLayout;
        this.bottomNavigationView = bottomNavigationView;
        this.mainToolbarBackground = mainToolbarBackground;
        this.serverAvailability = serverAvailability;
    }

    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
