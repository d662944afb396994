/*
 * View binding of layout_tariff_slot_item_room: the room header above a tariff's camera slots.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;

/**
 * Binds the single room header text; bind and the private constructor pass it through a one-entry
 * array.
 */
public final class LayoutTariffSlotItemRoomBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView tariffCameraTopRoom;

    /**
     * views[0] is the view found for R.id.tariffCameraTopRoom, cast to TextView.
     */
    private LayoutTariffSlotItemRoomBinding(@NonNull LinearLayout rootView, @NonNull View[] views) {
        this.rootView = rootView;
        tariffCameraTopRoom = (TextView) views[0];
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutTariffSlotItemRoomBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): no parent supplies layout params and nothing is
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutTariffSlotItemRoomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false returns the header root rather than the parent; adding
        // it by hand needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.layout_tariff_slot_item_room, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutTariffSlotItemRoomBinding bind(@NonNull View rootView) {
        // Adding a view means adding its id here and reading it at the next index in the
        // constructor, since both sides go by position.
        int[] ids = {R.id.tariffCameraTopRoom};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: "
                        + rootView.getResources().getResourceName(ids[i]));
            }
        }
        // Throws ClassCastException if the header's root is not a LinearLayout.
        return new LayoutTariffSlotItemRoomBinding((LinearLayout) rootView, views);
    }
}
