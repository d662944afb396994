/*
 * View binding of fragment_about_device_settings: the about-device page with its toolbar and the
 * rows for device type, connection, home, hub, IR location, last activity, serial number and version.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixBanner;
import org.cyberix.android.designapi.CyberixListItem;

/**
 * Binds the about-device layout. inflate builds the view tree from the layout resource and hands
 * it to bind, which finds each required row, the banner and the toolbar by id, fails on the first
 * one absent, and then passes them all to the constructor. The constructor only stores references
 * and does no lookup, so code that builds the object directly must supply every view itself.
 * getRoot returns the LinearLayout that bind cast the root to.
 */
public final class FragmentAboutDeviceSettingsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final CyberixListItem connectionTypeItem;
    /**
     * Kept as the toolbar's own binding, built in bind from the view with the customToolbar id.
     */
    @NonNull
    public final ToolbarBinding toolbar;
    @NonNull
    public final CyberixListItem deviceTypeItem;
    @NonNull
    public final CyberixListItem homeItem;
    @NonNull
    public final CyberixListItem hubItem;
    @NonNull
    public final CyberixBanner irLocationHint;
    @NonNull
    public final CyberixListItem irLocationItem;
    @NonNull
    public final CyberixListItem lastActivityItem;
    @NonNull
    public final CyberixListItem serialNumberItem;
    @NonNull
    public final CyberixListItem versionItem;

    /**
     * Eight of the arguments share the CyberixListItem type, so only their position decides which
     * row each field gets; bind passes them in its lookup order.
     */
    public FragmentAboutDeviceSettingsBinding(@NonNull LinearLayout rootView,
            @NonNull CyberixListItem connectionTypeItem,
            @NonNull ToolbarBinding toolbar,
            @NonNull CyberixListItem deviceTypeItem,
            @NonNull CyberixListItem homeItem,
            @NonNull CyberixListItem hubItem,
            @NonNull CyberixBanner irLocationHint,
            @NonNull CyberixListItem irLocationItem,
            @NonNull CyberixListItem lastActivityItem,
            @NonNull CyberixListItem serialNumberItem,
            @NonNull CyberixListItem versionItem) {
        this.rootView = rootView;
        this.connectionTypeItem = connectionTypeItem;
        this.toolbar = toolbar;
        this.deviceTypeItem = deviceTypeItem;
        this.homeItem = homeItem;
        this.hubItem = hubItem;
        this.irLocationHint = irLocationHint;
        this.irLocationItem = irLocationItem;
        this.lastActivityItem = lastActivityItem;
        this.serialNumberItem = serialNumberItem;
        this.versionItem = versionItem;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAboutDeviceSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with the attach flag false whatever the caller asks, so the call returns the
        // layout's own root rather than the parent, and that root is the view bind needs.
        View root = inflater.inflate(R.layout.fragment_about_device_settings, parent, false);
        // Attaching happens by hand afterwards, so attachToParent true requires a non-null parent,
        // since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAboutDeviceSettingsBinding bind(@NonNull View rootView) {
        // ViewBindings.findChildViewById searches the children of rootView and their descendants,
        // not rootView itself, and returns null when no view carries the id.
        CyberixListItem connectionTypeItem =
                ViewBindings.findChildViewById(rootView, R.id.connectionTypeItem);
        // A missing view means the layout does not match this binding, so bind throws at once. The
        // message names the resource: for example, a layout without the hub row reports hubItem in
        // the package:id/hubItem form that getResourceName returns.
        if (connectionTypeItem == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.connectionTypeItem));
        }
        // Looked up under customToolbar, not under the field name toolbar, so renaming the id in
        // the layout needs this lookup changed too.
        View toolbarView =
                ViewBindings.findChildViewById(rootView, R.id.customToolbar);
        if (toolbarView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.customToolbar));
        }
        ToolbarBinding toolbar = ToolbarBinding.bind(toolbarView);
        CyberixListItem deviceTypeItem =
                ViewBindings.findChildViewById(rootView, R.id.deviceTypeItem);
        if (deviceTypeItem == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.deviceTypeItem));
        }
        CyberixListItem homeItem =
                ViewBindings.findChildViewById(rootView, R.id.homeItem);
        if (homeItem == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.homeItem));
        }
        CyberixListItem hubItem =
                ViewBindings.findChildViewById(rootView, R.id.hubItem);
        if (hubItem == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.hubItem));
        }
        CyberixBanner irLocationHint =
                ViewBindings.findChildViewById(rootView, R.id.irLocationHint);
        if (irLocationHint == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.irLocationHint));
        }
        CyberixListItem irLocationItem =
                ViewBindings.findChildViewById(rootView, R.id.irLocationItem);
        if (irLocationItem == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.irLocationItem));
        }
        CyberixListItem lastActivityItem =
                ViewBindings.findChildViewById(rootView, R.id.lastActivityItem);
        if (lastActivityItem == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.lastActivityItem));
        }
        CyberixListItem serialNumberItem =
                ViewBindings.findChildViewById(rootView, R.id.serialNumberItem);
        if (serialNumberItem == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.serialNumberItem));
        }
        // The checks run in constructor order, so when several views are missing only the first
        // one in this sequence is reported; fixing it reveals the next.
        CyberixListItem versionItem =
                ViewBindings.findChildViewById(rootView, R.id.versionItem);
        if (versionItem == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.versionItem));
        }
        // The cast assumes the layout's root element is a LinearLayout; any other root type throws
        // a ClassCastException here, after all lookups have passed.
        return new FragmentAboutDeviceSettingsBinding((LinearLayout) rootView,
                connectionTypeItem,
                toolbar,
                deviceTypeItem,
                homeItem,
                hubItem,
                irLocationHint,
                irLocationItem,
                lastActivityItem,
                serialNumberItem,
                versionItem);
    }
}
