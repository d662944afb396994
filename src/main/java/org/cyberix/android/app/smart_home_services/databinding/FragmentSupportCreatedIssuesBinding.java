/*
 * View binding of fragment_support_created_issues: the user's support tickets with the add button,
 * toolbar, progress, list, pull-to-refresh and error text.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.designapi.CyberixFloatingButton;
import org.cyberix.android.designapi.CyberixSpinner;

/**
 * Plain holder of seven views for the ticket list, set only by the constructor. It has no inflate
 * or bind, so the caller looks the views up.
 */
public final class FragmentSupportCreatedIssuesBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final CyberixFloatingButton addTicketButton;
    public final ToolbarBinding customToolbar;
    /**
     * Named like a progress bar but typed CyberixSpinner, so callers get the spinner's methods,
     * not ProgressBar's.
     */
    public final CyberixSpinner loadProgressBar;
    public final RecyclerView recyclerView;
    /**
     * Held apart from recyclerView; this class does not relate the two, so refresh and list are
     * each set up through their own field.
     */
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final TextView ticketsErrorView;

    /**
     * Assigns all arguments by position, with no null or type checks.
     */
    public FragmentSupportCreatedIssuesBinding(ConstraintLayout rootView, CyberixFloatingButton addTicketButton,
            ToolbarBinding customToolbar, CyberixSpinner loadProgressBar, RecyclerView recyclerView,
            SwipeRefreshLayout swipeRefreshLayout, TextView ticketsErrorView) {
        this.rootView = rootView;
        this.addTicketButton = addTicketButton;
        this.customToolbar = customToolbar;
        this.loadProgressBar = loadProgressBar;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.ticketsErrorView = ticketsErrorView;
    }

    /**
     * Returns rootView typed as ConstraintLayout.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
