/*
 * View binding of fragment_delay_bottom_sheet: the delay picker of a script step and its save
 * button.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixTimePicker;

public final class FragmentDelayBottomSheetBinding implements ViewBinding {
    /**
     * Root of the inflated layout, cast to LinearLayout; getRoot returns it unchanged.
     */
    public final LinearLayout rootView;
    public final CyberixTimePicker timePicker;
    public final CyberixButton saveAction;

    public FragmentDelayBottomSheetBinding(LinearLayout rootView, CyberixTimePicker timePicker, CyberixButton saveAction) {
        this.rootView = rootView;
        this.timePicker = timePicker;
        this.saveAction = saveAction;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentDelayBottomSheetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // Inflating with attachToRoot false makes inflate return the layout root itself rather
        // than the parent, so the binding can be built from it; adding it to the parent happens
        // separately below.
        View view = inflater.inflate(R.layout.fragment_delay_bottom_sheet, parent, false);
        // A null parent with attach true is skipped here instead of failing.
        if (attach && parent != null) {
            parent.addView(view);
        }
        // The two findViewById lookups are unchecked, so a layout without these ids yields null
        // fields, not an exception.
        return new FragmentDelayBottomSheetBinding((LinearLayout) view, view.findViewById(R.id.timePicker),
                view.findViewById(R.id.saveAction));
    }
}
