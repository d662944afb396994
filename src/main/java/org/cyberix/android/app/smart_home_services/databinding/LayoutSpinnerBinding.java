/*
 * View binding of layout_spinner: the house spinner row (root), its local-platform mark, the
 * current house title and the drop-down icon, under the names the house spinner reads.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

public final class LayoutSpinnerBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    /** The local-platform mark. */
    @NonNull
    public final AppCompatImageView tertiary;
    /** The current house title. */
    @NonNull
    public final TextView secondary;
    @NonNull
    public final AppCompatImageView spinnerIcon;
    /** The row that takes the clicks. */
    @NonNull
    public final LinearLayout quaternary;

    public LayoutSpinnerBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView localMark,
            @NonNull TextView spinnerCurrentHouse, @NonNull AppCompatImageView spinnerIcon, @NonNull LinearLayout row) {
        this.rootView = rootView;
        this.tertiary = localMark;
        this.secondary = spinnerCurrentHouse;
        this.spinnerIcon = spinnerIcon;
        this.quaternary = row;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
