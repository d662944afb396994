/*
 * View binding of layout_event_date_new_grey: the grey date header row of a history list.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutEventDateNewGreyBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView eventDay2;

    /**
     * No bind or inflate exists here. The caller finds eventDay2 in the inflated row itself and
     * passes both views to this public constructor.
     */
    public LayoutEventDateNewGreyBinding(@NonNull LinearLayout rootView, @NonNull TextView eventDay2) {
        this.rootView = rootView;
        this.eventDay2 = eventDay2;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // The row passed in is the view a list adds; eventDay2 is a child of it.
        return rootView;
    }
}
