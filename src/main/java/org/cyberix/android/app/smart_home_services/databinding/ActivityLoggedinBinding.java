/*
 * View binding of activity_loggedin (devices and activity): the current session block, the list of
 * other sessions with its refresh and progress, the error text, the "log out everywhere" button
 * with its progress, and the toolbar.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import bindings.SessionViewBinding;

import org.cyberix.android.designapi.CyberixButtonPlain;
import org.cyberix.android.designapi.CyberixContentSpinner;

public final class ActivityLoggedinBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;
    /**
     * currentSession is a nested SessionViewBinding, not a View. The current session's views are
     * reached through that binding's fields.
     */
    @NonNull
    public final SessionViewBinding currentSession;
    @NonNull
    public final ProgressBar loadProgressBar;
    @NonNull
    public final TextView loggedInErrorView;
    @NonNull
    public final CyberixButtonPlain logoutAllSessions;
    @NonNull
    public final CyberixContentSpinner logoutProgress;
    /**
     * The session list sits in recyclerView. swipeRefreshLayout holds the refresh gesture for it,
     * as the opening comment pairs them.
     */
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;
    /**
     * toolbar is a nested ToolbarBinding like currentSession, so its buttons and title are reached
     * through that binding.
     */
    @NonNull
    public final ToolbarBinding toolbar;

    /**
     * Nine positional arguments with no checks. A null passed here surfaces only when that field
     * is first used, not at construction.
     */
    public ActivityLoggedinBinding(@NonNull FrameLayout rootView, @NonNull SessionViewBinding currentSession,
            @NonNull ProgressBar loadProgressBar, @NonNull TextView loggedInErrorView,
            @NonNull CyberixButtonPlain logoutAllSessions, @NonNull CyberixContentSpinner logoutProgress,
            @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeRefreshLayout,
            @NonNull ToolbarBinding toolbar) {
        this.rootView = rootView;
        this.currentSession = currentSession;
        this.loadProgressBar = loadProgressBar;
        this.loggedInErrorView = loggedInErrorView;
        this.logoutAllSessions = logoutAllSessions;
        this.logoutProgress = logoutProgress;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        // Returns the FrameLayout root exactly as it was passed in.
        return rootView;
    }
}
