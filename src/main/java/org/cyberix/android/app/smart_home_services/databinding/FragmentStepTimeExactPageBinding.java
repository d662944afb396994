/*
 * View binding of fragment_step_time_exact_page: the exact-time page of the script time step, a
 * list item (legacy conditions) or the wheel time picker.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.designapi.CyberixListItem;
import org.cyberix.android.designapi.CyberixTimePicker;

public final class FragmentStepTimeExactPageBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final CyberixListItem listItem;
    @NonNull
    public final CyberixTimePicker timePicker;

    public FragmentStepTimeExactPageBinding(@NonNull FrameLayout rootView, @NonNull CyberixListItem listItem,
            @NonNull CyberixTimePicker timePicker) {
        this.rootView = rootView;
        this.listItem = listItem;
        this.timePicker = timePicker;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
