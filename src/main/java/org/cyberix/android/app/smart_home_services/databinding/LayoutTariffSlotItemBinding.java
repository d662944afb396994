/*
 * View binding of layout_tariff_slot_item: a camera slot row of a tariff (camera name and, outside
 * edit mode, its room).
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
 * Binds the two text views of a camera slot row; bind collects them into an array that the private
 * constructor unpacks by position.
 */
public final class LayoutTariffSlotItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView tariffCameraTitle;
    @NonNull
    public final TextView tariffCameraRoom;

    /**
     * views[0] is the title and views[1] the room, matching the order of the ids array in bind;
     * both are cast to TextView.
     */
    private LayoutTariffSlotItemBinding(@NonNull LinearLayout rootView, @NonNull View[] views) {
        this.rootView = rootView;
        tariffCameraTitle = (TextView) views[0];
        tariffCameraRoom = (TextView) views[1];
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Same as inflate(inflater, null, false), so the row gets no layout params from a parent.
     */
    @NonNull
    public static LayoutTariffSlotItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutTariffSlotItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so inflate returns the row itself rather than the parent; the
        // parent, when given, only supplies layout params, and attachToParent true needs it to be
        // non-null.
        View root = inflater.inflate(R.layout.layout_tariff_slot_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutTariffSlotItemBinding bind(@NonNull View rootView) {
        // The loop throws on the first id not found under rootView, so if both views are missing,
        // only tariffCameraTitle is named.
        int[] ids = {R.id.tariffCameraTitle, R.id.tariffCameraRoom};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: "
                        + rootView.getResources().getResourceName(ids[i]));
            }
        }
        // Throws ClassCastException if the row's root is not a LinearLayout.
        return new LayoutTariffSlotItemBinding((LinearLayout) rootView, views);
    }
}
