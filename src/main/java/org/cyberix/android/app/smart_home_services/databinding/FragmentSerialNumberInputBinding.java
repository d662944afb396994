/*
 * View binding of fragment_serial_number_input: the serial number entry (the input and its
 * complete button). primaryView is the button and secondaryView the input, the names the screen
 * reads.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixEditTextInput;

public final class FragmentSerialNumberInputBinding implements ViewBinding {
    @NonNull
    public final NestedScrollView rootView;
    @NonNull
    public final CyberixButton primaryView;
    @NonNull
    public final CyberixEditTextInput secondaryView;

    public FragmentSerialNumberInputBinding(@NonNull NestedScrollView rootView,
            @NonNull CyberixButton primaryView, @NonNull CyberixEditTextInput secondaryView) {
        this.rootView = rootView;
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }
}
