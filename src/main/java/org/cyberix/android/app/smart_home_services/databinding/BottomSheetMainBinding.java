/*
 * View binding of bottom_sheet_main: the main screen's add sheet (back icon, title, alternative
 * title, close button, hint and the container of the sheet's current page).
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixIconButton;

/**
 * Holds typed references to the main add sheet's views under a LinearLayout root. bind resolves
 * six ids in a fixed order into an array, and the private constructor unpacks that array by index,
 * so the ids array and the constructor's casts must stay in step. For example, inserting an id at
 * the front would move backIcon to index 1 and make the casts fail.
 */
public final class BottomSheetMainBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ImageView backIcon;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView altTitleText;
    @NonNull
    public final CyberixIconButton closeButton;
    @NonNull
    public final TextView hintText;
    @NonNull
    public final FrameLayout fragmentContainer;

    /**
     * Each cast throws ClassCastException if the view in that slot has a different type than the
     * field expects.
     */
    private BottomSheetMainBinding(@NonNull LinearLayout rootView, @NonNull View[] views) {
        this.rootView = rootView;
        backIcon = (ImageView) views[0];
        titleText = (TextView) views[1];
        altTitleText = (TextView) views[2];
        closeButton = (CyberixIconButton) views[3];
        hintText = (TextView) views[4];
        fragmentContainer = (FrameLayout) views[5];
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BottomSheetMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated without a parent, so no parent layout parameters are generated for the root and
        // it is returned detached.
        return bind(inflater.inflate(R.layout.bottom_sheet_main, null, false));
    }

    @NonNull
    public static BottomSheetMainBinding bind(@NonNull View rootView) {
        int[] ids = {R.id.backIcon, R.id.titleText, R.id.altTitleText, R.id.closeButton, R.id.hintText,
                R.id.fragmentContainer};
        View[] views = new View[ids.length];
        // The loop stops at the first missing view, so the exception names only that id even if
        // later ones are also absent.
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: "
                        + rootView.getResources().getResourceName(ids[i]));
            }
        }
        return new BottomSheetMainBinding((LinearLayout) rootView, views);
    }
}
