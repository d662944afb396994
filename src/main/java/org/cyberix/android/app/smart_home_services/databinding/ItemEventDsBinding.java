/*
 * View binding of item_event_ds: one event row of the events list, a list item with the event's
 * time, text and icon.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixListItem;

/**
 * Binds the single list item of an event row; its root type is not fixed, since it is kept as a
 * plain View.
 */
public final class ItemEventDsBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final CyberixListItem eventItem;

    /**
     * Private, so bind's presence check always runs before an instance exists.
     */
    private ItemEventDsBinding(@NonNull View rootView, @NonNull CyberixListItem eventItem) {
        this.rootView = rootView;
        this.eventItem = eventItem;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * When attachToParent is true, parent must not be null, because addView is called on it after
     * the detached inflate.
     */
    @NonNull
    public static ItemEventDsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_event_ds, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Finds the item with View.findViewById, so the root itself matches if it carries the id
     * eventItem.
     */
    @NonNull
    public static ItemEventDsBinding bind(@NonNull View rootView) {
        CyberixListItem eventItem = rootView.findViewById(R.id.eventItem);
        // Fails at bind time rather than when the row is first used, naming the missing id.
        if (eventItem == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.eventItem));
        }
        return new ItemEventDsBinding(rootView, eventItem);
    }
}
