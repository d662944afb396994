/*
 * View binding of fragment_subscribe_bottom_sheet: the subscribe sheet with its close image.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Two-view holder for the subscribe sheet: the root and the close image, both fixed at
 * construction.
 */
public final class FragmentSubscribeBottomSheetBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ImageView close;

    /**
     * Stores both references without checking them.
     */
    public FragmentSubscribeBottomSheetBinding(@NonNull LinearLayout rootView, @NonNull ImageView close) {
        this.rootView = rootView;
        this.close = close;
    }

    /**
     * Returns rootView typed as LinearLayout.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
