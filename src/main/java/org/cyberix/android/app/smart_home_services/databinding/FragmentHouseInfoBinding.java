/*
 * View binding of fragment_house_info: the house-info screen's header, the groups, devices,
 * cameras and controllers counters, and the house actions with the remove button.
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
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixListItem;

/**
 * Holds the root and seven child views of the house-info layout. header is stored as a nested
 * ToolbarBinding rather than a single view.
 */
public final class FragmentHouseInfoBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Built by ToolbarBinding.bind from the included toolbar's root, so the toolbar's inner views
     * are reached through this object's fields.
     */
    @NonNull
    public final ToolbarBinding header;

    @NonNull
    public final CyberixListItem groupsItem;

    @NonNull
    public final CyberixListItem devicesItem;

    @NonNull
    public final CyberixListItem camerasItem;

    @NonNull
    public final CyberixListItem controllersItem;

    @NonNull
    public final LinearLayout remoteHouseActions;

    @NonNull
    public final CyberixButton removeHouseButton;

    /**
     * Stores the arguments without checks. The four CyberixListItem parameters sit side by side,
     * so swapped arguments compile but show counts in the wrong rows.
     */
    public FragmentHouseInfoBinding(@NonNull LinearLayout rootView, @NonNull ToolbarBinding header,
            @NonNull CyberixListItem groupsItem, @NonNull CyberixListItem devicesItem,
            @NonNull CyberixListItem camerasItem, @NonNull CyberixListItem controllersItem,
            @NonNull LinearLayout remoteHouseActions, @NonNull CyberixButton removeHouseButton) {
        this.rootView = rootView;
        this.header = header;
        this.groupsItem = groupsItem;
        this.devicesItem = devicesItem;
        this.camerasItem = camerasItem;
        this.controllersItem = controllersItem;
        this.remoteHouseActions = remoteHouseActions;
        this.removeHouseButton = removeHouseButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHouseInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates against parent for layout parameters only and attaches by hand when asked. A
        // null parent with attachToParent true makes addView throw NullPointerException.
        View root = inflater.inflate(R.layout.fragment_house_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHouseInfoBinding bind(@NonNull View rootView) {
        // All seven views are looked up before any check. header stays a plain View here because
        // it is wrapped in ToolbarBinding only after every check passes.
        View header = ViewBindings.findChildViewById(rootView, R.id.header);
        CyberixListItem groupsItem = ViewBindings.findChildViewById(rootView, R.id.groupsItem);
        CyberixListItem devicesItem = ViewBindings.findChildViewById(rootView, R.id.devicesItem);
        CyberixListItem camerasItem = ViewBindings.findChildViewById(rootView, R.id.camerasItem);
        CyberixListItem controllersItem = ViewBindings.findChildViewById(rootView, R.id.controllersItem);
        LinearLayout remoteHouseActions = ViewBindings.findChildViewById(rootView, R.id.remoteHouseActions);
        CyberixButton removeHouseButton = ViewBindings.findChildViewById(rootView, R.id.removeHouseButton);
        // Picks the first null in field order and yields 0 when all were found. Zero works as
        // "none missing" because Android never gives a resource a 0 id. For example, if only
        // camerasItem and removeHouseButton are absent, missing is R.id.camerasItem.
        int missing = header == null ? R.id.header : groupsItem == null ? R.id.groupsItem
                : devicesItem == null ? R.id.devicesItem : camerasItem == null ? R.id.camerasItem
                : controllersItem == null ? R.id.controllersItem
                : remoteHouseActions == null ? R.id.remoteHouseActions
                : removeHouseButton == null ? R.id.removeHouseButton : 0;
        if (missing != 0) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(missing));
        }
        // ToolbarBinding.bind runs only here, once header is known to be non-null. The cast throws
        // ClassCastException if the root is not a LinearLayout.
        return new FragmentHouseInfoBinding((LinearLayout) rootView, ToolbarBinding.bind(header),
                groupsItem, devicesItem, camerasItem, controllersItem, remoteHouseActions,
                removeHouseButton);
    }
}
