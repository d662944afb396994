/*
 * View binding of fragment_success_add_zway_virtual: the virtual Z-Wave controller's success step
 * (its next button; the fragment checks the other views exist when it inflates the layout).
 */
package org.cyberix.android.app.smart_home_services.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.designapi.CyberixButton;

public final class FragmentSuccessAddZwayVirtualBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final CyberixButton next;

    public FragmentSuccessAddZwayVirtualBinding(@NonNull ConstraintLayout rootView, @NonNull CyberixButton next) {
        this.rootView = rootView;
        this.next = next;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
