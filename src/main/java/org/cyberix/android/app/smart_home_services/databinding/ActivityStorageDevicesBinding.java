/*
 * View binding of activity_storage_devices: the top bar (back icon, complete), the refreshable list
 * of storage devices and the empty state shown when there is none.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixEmptyState;

/**
 * This plain holder does not implement ViewBinding. It can be built through inflate, through bind,
 * or directly from views the caller already has.
 */
public final class ActivityStorageDevicesBinding {
    public final LinearLayout rootView;
    public final ImageView backIcon;
    public final TextView complete;
    /**
     * noneSd is the CyberixEmptyState that the opening comment describes as shown when there is no
     * storage device.
     */
    public final CyberixEmptyState noneSd;
    /**
     * The storage device list is held in recyclerStorages, inside swipeRefreshLayout's refresh
     * gesture.
     */
    public final RecyclerView recyclerStorages;
    public final SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The constructor stores whatever it receives, including null, without checks.
     */
    public ActivityStorageDevicesBinding(LinearLayout rootView, ImageView backIcon, TextView complete,
            CyberixEmptyState noneSd, RecyclerView recyclerStorages, SwipeRefreshLayout swipeRefreshLayout) {
        this.rootView = rootView;
        this.backIcon = backIcon;
        this.complete = complete;
        this.noneSd = noneSd;
        this.recyclerStorages = recyclerStorages;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityStorageDevicesBinding inflate(LayoutInflater inflater) {
        // This passes a null parent with false, so the root is created unattached and nothing is
        // added anywhere.
        return inflate(inflater, null, false);
    }

    public static ActivityStorageDevicesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // The layout is inflated unattached and added by hand, so root stays the layout's own
        // LinearLayout for the cast in bind. When attach is true, parent must be non-null.
        View root = inflater.inflate(R.layout.activity_storage_devices, parent, false);
        if (attach) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityStorageDevicesBinding bind(View view) {
        // Plain findViewById is generic, so each result takes the type of the parameter it fills.
        // A missing ID leaves that field null instead of throwing, and an ID whose view has a
        // different type throws ClassCastException at this call.
        return new ActivityStorageDevicesBinding((LinearLayout) view, view.findViewById(R.id.backIcon),
                view.findViewById(R.id.complete), view.findViewById(R.id.noneSd),
                view.findViewById(R.id.recyclerStorages), view.findViewById(R.id.swipeRefreshLayout));
    }
}
