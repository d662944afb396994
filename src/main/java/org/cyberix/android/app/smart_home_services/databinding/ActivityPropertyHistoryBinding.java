/*
 * View binding of activity_property_history: a device property's history screen with its back
 * button, title, period button and current value, the loading indicators, and the chart above the
 * minimum, average and maximum totals (tariffButton, actionButton and tabView, the names the
 * screen's callers read).
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home.ui.activity.devices.PropertyHistoryLineChart;
import org.cyberix.android.app.smart_home.ui.view.ViewTotal;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButtonPlain;
import org.cyberix.android.designapi.CyberixIconButton;

/**
 * The static inflate and bind methods look up all twelve child views and check each one, so a
 * built binding never holds a null view. The public constructor skips those checks.
 */
public final class ActivityPropertyHistoryBinding implements ViewBinding {
    /**
     * rootView is private, unlike the child view fields, so outside code reaches the root only
     * through getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final CyberixIconButton backButton;
    @NonNull
    public final TextView centerView;
    @NonNull
    public final CyberixButtonPlain container;
    @NonNull
    public final TextView valueText;
    /**
     * progressView and loadProgressBar are both ProgressBar, looked up from separate IDs.
     */
    @NonNull
    public final ProgressBar progressView;
    @NonNull
    public final ProgressBar loadProgressBar;
    @NonNull
    public final NestedScrollView contentScroll;
    /**
     * listView holds the PropertyHistoryLineChart found under R.id.listView. The chart lives in
     * this field despite its name.
     */
    @NonNull
    public final PropertyHistoryLineChart listView;
    @NonNull
    public final LinearLayout titleView;
    /**
     * tariffButton holds the ViewTotal bound from R.id.minTotal, the minimum total. The field name
     * does not follow the ID.
     */
    @NonNull
    public final ViewTotal tariffButton;
    /**
     * actionButton holds the ViewTotal bound from R.id.averageTotal, the average total.
     */
    @NonNull
    public final ViewTotal actionButton;
    /**
     * tabView holds the ViewTotal bound from R.id.maxTotal, the maximum total.
     */
    @NonNull
    public final ViewTotal tabView;

    /**
     * The thirteen arguments are positional. centerView and valueText are both TextView,
     * progressView and loadProgressBar are both ProgressBar, and the last three are all ViewTotal
     * in min, average, max order. Swapping any pair of the same type compiles silently but binds
     * the wrong view. Use bind unless the views are already known to be correct.
     */
    public ActivityPropertyHistoryBinding(@NonNull ConstraintLayout rootView,
            @NonNull CyberixIconButton backButton,
            @NonNull TextView centerView,
            @NonNull CyberixButtonPlain container,
            @NonNull TextView valueText,
            @NonNull ProgressBar progressView,
            @NonNull ProgressBar loadProgressBar,
            @NonNull NestedScrollView contentScroll,
            @NonNull PropertyHistoryLineChart listView,
            @NonNull LinearLayout titleView,
            @NonNull ViewTotal tariffButton,
            @NonNull ViewTotal actionButton,
            @NonNull ViewTotal tabView) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.centerView = centerView;
        this.container = container;
        this.valueText = valueText;
        this.progressView = progressView;
        this.loadProgressBar = loadProgressBar;
        this.contentScroll = contentScroll;
        this.listView = listView;
        this.titleView = titleView;
        this.tariffButton = tariffButton;
        this.actionButton = actionButton;
        this.tabView = tabView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPropertyHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        // This passes a null parent with false, so the root is created unattached and takes no
        // layout params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPropertyHistoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false here and adding the root by hand keeps root as the layout's own
        // ConstraintLayout, which bind then casts. Inflating with true would return the parent
        // instead.
        View root = inflater.inflate(R.layout.activity_property_history, parent, false);
        if (attachToParent) {
            // attachToParent true requires a non-null parent, or addView throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPropertyHistoryBinding bind(@NonNull View rootView) {
        // The lookups run in the order the constructor takes them. The first missing ID throws, so
        // a layout missing several views reports only the earliest one.
        CyberixIconButton backButton = ViewBindings.findChildViewById(rootView, R.id.backButton);
        if (backButton == null) {
            // The message carries the ID's resource name, so the missing view can be found in the
            // layout.
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.backButton));
        }
        TextView centerView = ViewBindings.findChildViewById(rootView, R.id.centerView);
        if (centerView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.centerView));
        }
        CyberixButtonPlain container = ViewBindings.findChildViewById(rootView, R.id.container);
        if (container == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.container));
        }
        TextView valueText = ViewBindings.findChildViewById(rootView, R.id.valueText);
        if (valueText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.valueText));
        }
        ProgressBar progressView = ViewBindings.findChildViewById(rootView, R.id.progressView);
        if (progressView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.progressView));
        }
        ProgressBar loadProgressBar = ViewBindings.findChildViewById(rootView, R.id.loadProgressBar);
        if (loadProgressBar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.loadProgressBar));
        }
        NestedScrollView contentScroll = ViewBindings.findChildViewById(rootView, R.id.contentScroll);
        if (contentScroll == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.contentScroll));
        }
        // The chart is looked up under R.id.listView.
        PropertyHistoryLineChart listView = ViewBindings.findChildViewById(rootView, R.id.listView);
        if (listView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.listView));
        }
        LinearLayout titleView = ViewBindings.findChildViewById(rootView, R.id.titleView);
        if (titleView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.titleView));
        }
        // This is the first of three ViewTotal lookups. Each takes the ID of its total, minTotal,
        // averageTotal or maxTotal, and stores the view under a differently named local that keeps
        // the field's name.
        ViewTotal tariffButton = ViewBindings.findChildViewById(rootView, R.id.minTotal);
        if (tariffButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.minTotal));
        }
        ViewTotal actionButton = ViewBindings.findChildViewById(rootView, R.id.averageTotal);
        if (actionButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.averageTotal));
        }
        ViewTotal tabView = ViewBindings.findChildViewById(rootView, R.id.maxTotal);
        if (tabView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.maxTotal));
        }
        // The root is cast to ConstraintLayout, so a layout whose root is another type throws
        // ClassCastException here, after all twelve lookups have passed. The locals go in the same
        // order as the constructor's parameters, which lines the min, average and max totals up
        // with tariffButton, actionButton and tabView.
        return new ActivityPropertyHistoryBinding((ConstraintLayout) rootView, backButton, centerView, container, valueText, progressView, loadProgressBar, contentScroll, listView, titleView, tariffButton, actionButton, tabView);
    }
}
