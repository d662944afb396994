/*
 * View binding of layout_script_camera_room_title: a room title row in a camera list.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * There is no bind or inflate. The caller finds the title in the inflated row and passes both
 * views to the constructor.
 */
public final class LayoutScriptCameraRoomTitleBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView title;

    public LayoutScriptCameraRoomTitleBinding(@NonNull LinearLayout rootView, @NonNull TextView title) {
        this.rootView = rootView;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the row itself, the view a list adds.
        return rootView;
    }
}
