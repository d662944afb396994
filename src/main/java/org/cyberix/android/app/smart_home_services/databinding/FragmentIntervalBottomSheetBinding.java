/*
 * View binding of fragment_interval_bottom_sheet: the minutes picker of a script interval and its
 * save button.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixTimePicker;

/**
 * Holds the root and the two controls of the layout but has no inflate or bind method, so the
 * caller must find both views itself and pass them to the public constructor. Nothing in this
 * class checks them for null.
 */
public final class FragmentIntervalBottomSheetBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final CyberixButton saveAction;
    @NonNull
    public final CyberixTimePicker timePicker;

    public FragmentIntervalBottomSheetBinding(@NonNull LinearLayout rootView, @NonNull CyberixButton saveAction,
            @NonNull CyberixTimePicker timePicker) {
        this.rootView = rootView;
        this.saveAction = saveAction;
        this.timePicker = timePicker;
    }

    /**
     * Returns the LinearLayout given to the constructor, which callers can also reach through the
     * public rootView field.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
