/*
 * View binding of layout_tariff_item: a tariff card of the tariffs list (name and duration
 * badges, price and duration, description, advantages, available cameras and the connect button).
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.core.ui.CyberixTariffButton;

/**
 * Holds the eight child views of a tariff card plus its root; bind finds them by id and the
 * private constructor takes them from an array by position, so both sides must agree on that
 * order.
 */
public final class LayoutTariffItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final CyberixTariffButton badge;
    @NonNull
    public final CyberixTariffButton durationBadge;
    @NonNull
    public final TextView price;
    @NonNull
    public final TextView duration;
    @NonNull
    public final TextView description;
    @NonNull
    public final RecyclerView advantages;
    @NonNull
    public final TextView availableCameras;
    @NonNull
    public final TextView connectTariffButton;

    /**
     * Index i of views holds the view found for ids[i] in bind: 0 is badge, 1 durationBadge, and
     * so on up to 7 connectTariffButton. Each cast throws ClassCastException if the view at that
     * position is of another class, so any reorder in bind must be repeated here.
     */
    private LayoutTariffItemBinding(@NonNull LinearLayout rootView, @NonNull View[] views) {
        this.rootView = rootView;
        badge = (CyberixTariffButton) views[0];
        durationBadge = (CyberixTariffButton) views[1];
        price = (TextView) views[2];
        duration = (TextView) views[3];
        description = (TextView) views[4];
        advantages = (RecyclerView) views[5];
        availableCameras = (TextView) views[6];
        connectTariffButton = (TextView) views[7];
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Same as inflate(inflater, null, false): with no parent, the root's layout_ attributes are
     * not resolved against any parent's layout params.
     */
    @NonNull
    public static LayoutTariffItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutTariffItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only so layout params can be built from it; inflating with
        // attachToRoot true would return the parent instead of the card root, so attaching is done
        // by hand below, and attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_tariff_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutTariffItemBinding bind(@NonNull View rootView) {
        // Order matters: views are stored by index and the constructor reads them back by the same
        // index. The loop stops at the first id not found under rootView, and the message names it
        // by its full resource name in the package:id/name form.
        int[] ids = {R.id.badge, R.id.durationBadge, R.id.price, R.id.duration, R.id.description, R.id.advantages, R.id.availableCameras, R.id.connectTariffButton};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: "
                        + rootView.getResources().getResourceName(ids[i]));
            }
        }
        // Throws ClassCastException if the layout's root is not a LinearLayout.
        return new LayoutTariffItemBinding((LinearLayout) rootView, views);
    }
}
